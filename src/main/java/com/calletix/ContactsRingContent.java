package com.calletix;

/**
 * The ring-back tone of one number, as ContactsRingXmlHandler reads a content element of the
 * 20015 message: number, provider, province, tone code and tone name.
 */
public class ContactsRingContent {
	private String phoneNumber;
	private String provider;
	private String province;
	private String tonecode;
	private String tonename;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTonecode() {
		return tonecode;
	}

	public void setTonecode(String tonecode) {
		this.tonecode = tonecode;
	}

	public String getTonename() {
		return tonename;
	}

	public void setTonename(String tonename) {
		this.tonename = tonename;
	}
}
