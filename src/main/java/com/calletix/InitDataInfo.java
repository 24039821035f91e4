/*
 * Plain holder for values parsed from an XML reply by InitDataXmlHandler; every field is a String
 * with its own getter and setter, and nothing is checked, trimmed or converted.
 */
package com.calletix;

public class InitDataInfo {
	private String msisdn;
	private String password;
	private String provider;
	private String province;
	private String usability;
	private String userstatus;
	private String invitesms;
	private String totalinvitesms;
	private String cabhost;
	/**
	 * Ports are kept as the raw element text; nothing in this class parses them as numbers.
	 */
	private String cabport;
	/**
	 * InitDataXmlHandler fills this from the element named imhost.
	 */
	private String im_host;
	/**
	 * InitDataXmlHandler fills this from the element named import.
	 */
	private String im_port;
	/**
	 * Stored exactly as received; no flag value is interpreted here.
	 */
	private String updateflag;
	/**
	 * InitDataXmlHandler has no branch for this field or for countryCode, so after a parse both
	 * stay null unless a setter is called directly.
	 */
	private String esgaddress;
	private String countryCode;
	
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getUsability() {
		return usability;
	}
	public void setUsability(String usability) {
		this.usability = usability;
	}
	public String getUserstatus() {
		return userstatus;
	}
	public void setUserstatus(String userstatus) {
		this.userstatus = userstatus;
	}
	public String getInvitesms() {
		return invitesms;
	}
	public void setInvitesms(String invitesms) {
		this.invitesms = invitesms;
	}
	public String getTotalinvitesms() {
		return totalinvitesms;
	}
	public void setTotalinvitesms(String totalinvitesms) {
		this.totalinvitesms = totalinvitesms;
	}
	public String getCabhost() {
		return cabhost;
	}
	public void setCabhost(String cabhost) {
		this.cabhost = cabhost;
	}
	public String getCabport() {
		return cabport;
	}
	public void setCabport(String cabport) {
		this.cabport = cabport;
	}
	public String getIm_host() {
		return im_host;
	}
	public void setIm_host(String im_host) {
		this.im_host = im_host;
	}
	public String getIm_port() {
		return im_port;
	}
	public void setIm_port(String im_port) {
		this.im_port = im_port;
	}
	public String getUpdateflag() {
		return updateflag;
	}
	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
	public String getEsgaddress() {
		return esgaddress;
	}
	public void setEsgaddress(String esgaddress) {
		this.esgaddress = esgaddress;
	}
	public String getCountryCode()
	{
		return countryCode;
	}
	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}
	
}
