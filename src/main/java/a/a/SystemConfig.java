/*
 * Holds the settings that MusicApplication.loadSystemConfig reads from a properties resource, with
 * field defaults left in place for any setter that never runs. The two flag setters take strings
 * and turn them into Booleans; all other accessors store and return values as given.
 */
package a.a;

public class SystemConfig {

	public static final int DEFAULT_DB_VERSION = 1;

	/**
	 * Stays 30000 unless both timeouts parse from the properties; in that case loadSystemConfig
	 * also passes them on to AbsRequest.
	 */
	private int connectTimeout = 30000;

	private int readTimeout = 30000;
	/**
	 * 开通彩铃手续费
	 */
	private String openAccountFee;
	/**
	 * 服务器地址
	 */
	private String hostUrl;
	/**
	 * 测试音乐和歌词文件的地址
	 */
	private String mediaUrl;

	private String logSDCardPath;
	private String logPhoneFolder;
	private boolean writeLog;

	/**
	 * Starts at 1, equal to DEFAULT_DB_VERSION; a value loaded from the properties replaces it and
	 * becomes the version MusicDatabaseFacade opens the database with.
	 */
	private int dbVersion = 1;
	private String checkCodeNumber;

	/** 是否需要SIM卡 */
	private Boolean needSim;

	/** 是否需要验证码验证 */
	private Boolean needCheckCode;

	/** 假动态码 */
	private String fakeCheckCode;

	/**
	 * 获取开通彩铃手续费
	 *
	 * @return String
	 */
	public String getOpenAccountFee() {
		return openAccountFee;
	}

	/**
	 * 设置开通彩铃手续费
	 *
	 * @param openAccountFee
	 */
	public void setOpenAccountFee(String openAccountFee) {
		this.openAccountFee = openAccountFee;
	}

	/**
	 * 服务接口地址接口
	 *
	 * @return String
	 */
	public String getHostUrl() {
		return hostUrl;
	}

	/**
	 * 设置服务器地址
	 *
	 * @param hostUrl
	 */
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getLogSDCardPath() {
		return logSDCardPath;
	}

	public void setLogSDCardPath(String logSDCardPath) {
		this.logSDCardPath = logSDCardPath;
	}

	public String getLogPhoneFolder() {
		return logPhoneFolder;
	}

	public void setLogPhoneFolder(String logPhoneFolder) {
		this.logPhoneFolder = logPhoneFolder;
	}

	public boolean isWriteLog() {
		return writeLog;
	}

	public void setWriteLog(boolean writeLog) {
		this.writeLog = writeLog;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getCheckCodeNumber() {
		return checkCodeNumber;
	}

	public void setCheckCodeNumber(String checkCodeNumber) {
		this.checkCodeNumber = checkCodeNumber;
	}

	/**
	 * Returns null if setNeedSim never ran, for example when loading the properties failed;
	 * unboxing that null throws NullPointerException.
	 */
	public Boolean getNeedSim() {
		return needSim;
	}

	/**
	 * Boolean.valueOf gives true only for "true" ignoring case; null or any other text gives
	 * false.
	 */
	public void setNeedSim(String needSim) {
		this.needSim = Boolean.valueOf(needSim);
	}

	public Boolean getNeedCheckCode() {
		return needCheckCode;
	}

	/**
	 * Same conversion as setNeedSim: only "true" in any case gives true.
	 */
	public void setNeedCheckCode(String needCheckCode) {
		this.needCheckCode = Boolean.valueOf(needCheckCode);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public String getFakeCheckCode() {
		return fakeCheckCode;
	}

	public void setFakeCheckCode(String fakeCheckCode) {
		this.fakeCheckCode = fakeCheckCode;
	}
}
