/*
 * Holds one contact's name parts, pinyin, initial, raw-contact id, version and a single string of
 * all its phone numbers. Equality is decided by the name plus whether one number string contains
 * the other.
 */
package com.huawei.android.tiantianring;

import java.io.Serializable;

public class ContactInfo implements Serializable
{
	public String contactName="";
	public String lastName="";
	public String middleName="";
	public String firstName="";
	/**
	 * Starts as "v" and each number found is appended followed by another "v", so the field reads
	 * like "v123v456v"; a contact with no numbers keeps just "v".
	 */
	public String phoneNumber="v";
	public String pinYinOfName="";
	public String firstLetterOfName="";
	public String lookupKey="";
	public String version="";
	public long peopleId;	
	
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String name) {
		this.contactName = name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getLookupKey() {
		return lookupKey;
	}
	public String getVersion() {
		return version;
	}
	public void setPhoneNumber(String number) {
		this.phoneNumber = number;
	}
	public String getFirstLetterOfName() {
		return firstLetterOfName;
	}
	public void setFirstLetterOfName(String firstLetterOfName) {
		this.firstLetterOfName = firstLetterOfName;
	}
	public String getContactPinYinOfName() {
		return pinYinOfName;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public long getPeopleId() {
		return peopleId;
	}
	public void setPeopleId(long peopleId) {
		this.peopleId = peopleId;
	}

	/**
	 * Uses only the name, since equal contacts always share it while their numbers may differ.
	 */
	public int hashCode() {
		return contactName == null ? 0 : contactName.hashCode();
	}

	public boolean equals(Object obj) {
		ContactInfo c = (ContactInfo)obj; 
		if(this.contactName.equals(c.contactName)){
			// True when the other contact's number string contains this one's, e.g. this "v123v"
			// inside other "v123v456v"; the reverse call on the same pair gives false unless the
			// strings are equal.
			if(c.phoneNumber.indexOf(this.phoneNumber) >= 0){
				return true;
			}
		}
		return false;
	}	
	
}
