package com.calletix;

/**
 * The "Result" block of a CAB server reply. Callers treat a result code of "" or "0" as success;
 * like its siblings the strings start as "".
 */
public class CABResultObj {
	private String resultCode = "";
	private String resultDesc = "";

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
