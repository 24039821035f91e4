package a.support;

import com.huawei.softclient.common.model.CommonResp;

/**
 * Response type that PresentUrlRequest binds through its MusicRequest type argument.
 */
public class MusicPlayUrlResp extends CommonResp {
	/**
	 * 查询返回码
	 */
	private int resultcode;
	/**
	 * 播放地址
	 */
	private String streamingurl;

	/**
	 * @return int resultcode
	 */
	@Override
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * @param resultcode
	 *            需要设置的 resultcode
	 */
	@Override
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * @return String streamingurl
	 */
	public String getStreamingurl() {
		return streamingurl;
	}

	/**
	 * @param streamingurl
	 *            需要设置的 streamingurl
	 */
	public void setStreamingurl(String streamingurl) {
		this.streamingurl = streamingurl;
	}

	/**
	 * (非 Javadoc)
	 *
	 * @return String
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "MusicPlayUrlResp [resultcode=" + resultcode + ", streamingurl="
				+ streamingurl + "]";
	}

}
