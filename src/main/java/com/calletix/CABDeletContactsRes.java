/*
 * Holds the outcome of a contact deletion: a CABResultObj plus three version strings, each read
 * and replaced through a plain getter and setter.
 */
package com.calletix;

public class CABDeletContactsRes {

	/**
	 * The result object and version strings start non-null, so getters return values before any
	 * setter runs, unless a setter stores null.
	 */
	private CABResultObj resultObj = new CABResultObj();
	private String addrBookVersion = "";
	private String contactsVersion = "";
	private String contactListsVersion = "";
	
	
	public CABResultObj getResultObj() {
		return resultObj;
	}
	
	public void setResultObj(CABResultObj resultObj) {
		this.resultObj = resultObj;
	}

	public String getAddrBookVersion() {
		return addrBookVersion;
	}

	public void setAddrBookVersion(String addrBookVersion) {
		this.addrBookVersion = addrBookVersion;
	}

	public String getContactsVersion() {
		return contactsVersion;
	}

	public void setContactsVersion(String contactsVersion) {
		this.contactsVersion = contactsVersion;
	}

	public String getContactListsVersion() {
		return contactListsVersion;
	}

	public void setContactListsVersion(String contactListsVersion) {
		this.contactListsVersion = contactListsVersion;
	}
}
