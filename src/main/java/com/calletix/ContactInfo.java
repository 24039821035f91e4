/*
 * Holds one phone contact: name parts, raw and formatted numbers, pinyin forms, presence and ring
 * data, and a lookup key and version. CABTool reads formatPhoneNumber, formatAlternateMobiles,
 * PhoneNums and the name parts to build server requests, and files contacts without a usable
 * number under getLookupKey().
 */
package com.calletix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ContactInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public long peopleId;
	public String  contactName = "";
	public String lastName="";
	public String middleName="";
	public String firstName="";
	public String phoneNumber = "";
	/**
	 * Sent by CABTool as the primary number; if it fails the check, the first valid entry of
	 * formatAlternateMobiles is sent instead.
	 */
	public String formatPhoneNumber = "";
	public String pinYinOfName = "";
	public String firstLetterOfName = "";
	public String[] pinYinOfNameArray;
	public String lookupKey="";
	public String version="";
	public ArrayList<String> alternateMobiles = new ArrayList<String>();
	public ArrayList<String> formatAlternateMobiles = new ArrayList<String>();
	/**
	 * Only the first five entries are sent by CABTool, unvalidated.
	 */
	public ArrayList<String> PhoneNums = new ArrayList<String>();
	private Hashtable<String, PresenceInfo> sceneStatusMap = new Hashtable<String, PresenceInfo>();
	private PresenceInfo curPresenceInfo;
	public ContactsRingContent ringContent;

	public boolean isBlackList = false;
	public PresenceInfo secPresenceInfo = null;
	public HashMap<String, ContactsRingContent> ringContentMap = new HashMap<String,ContactsRingContent>();
	 
	public ContactsRingContent getRingContent() {
		return ringContent;
	}

	public void setRingContent(ContactsRingContent ringContent) {
		this.ringContent = ringContent;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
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
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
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
	public void setLookupKey(String lk) {
		 lookupKey=lk;
	}
	public void setVersion(String ve) {
		 version=ve;
	}
	public long getPeopleId() {
		return peopleId;
	}
	/**
	 * Also sets lookupKey to the decimal ID, e.g. 42 gives "42", overwriting any key set earlier.
	 */
	public void setPeopleId(long peopleId) {
		this.peopleId = peopleId;
		this.setLookupKey(Long.toString(peopleId));
	}

	public PresenceInfo getCurPresenceInfo() {
		return curPresenceInfo;
	}

	public void setCurPresenceInfo(PresenceInfo curPresenceInfo) {
		this.curPresenceInfo = curPresenceInfo;
	}

	public Hashtable<String, PresenceInfo> getSceneStatusMap() {
		return sceneStatusMap;
	}

	public void setSceneStatusMap(Hashtable<String, PresenceInfo> sceneStatusMap) {
		this.sceneStatusMap = sceneStatusMap;
	}
	/**
	 * Equal when names match exactly and the other contact's phoneNumber contains this one's:
	 * ("Ann", "123") equals ("Ann", "0123"), but not the reverse. A non-ContactInfo argument
	 * throws ClassCastException.
	 */
	@Override
	public boolean equals(Object obj) {
		ContactInfo other = (ContactInfo)obj;
		if(contactName.equals(other.contactName)
			&&other.phoneNumber.indexOf(phoneNumber)>=0)
			return true;
		else
			return false;
	}

	/**
	 * Hashes the name only, so contacts that are equal share a hash code.
	 */
	@Override
	public int hashCode() {
		return contactName == null ? 0 : contactName.hashCode();
	}

}
