package com.calletix;

import java.util.ArrayList;

/**
 * Result of creating contacts. The version strings start as "" rather than null.
 */
public class CABCreateContactsResult {

	private CABResultObj resultObj = new CABResultObj();
	private ArrayList<String> contactIDs = new ArrayList<String>();
	private String addrBookVersion = "";
	private String contactsVersion = "";
	private String contactListsVersion = "";
	
	
	public CABResultObj getResultObj() {
		return resultObj;
	}
	
	public void setResultObj(CABResultObj resultObj) {
		this.resultObj = resultObj;
	}
	
	public ArrayList<String> getContactIDs() {
		return contactIDs;
	}
	
	public void setContactIDs(ArrayList<String> contactIDs) {
		// This empties the previous list object, unless the same list is passed back, so a list
		// obtained earlier from getContactIDs becomes empty. The new list is stored by reference.
		if (this.contactIDs != contactIDs) {
			this.contactIDs.clear();
		}
		this.contactIDs = contactIDs;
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
