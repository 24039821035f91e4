/*
 * Holds one parsed ring response: a total count, an update flag and the ring entries keyed by
 * phone number. ContactsRingXmlHandler fills it, and when a number appears twice the entry stored
 * last wins.
 */
package com.calletix;

import java.util.HashMap;

public class ContactsRingInfo {
	
	private int ptotal;					// 总数
	private HashMap<String, ContactsRingContent> contentMap = new HashMap<String, ContactsRingContent>();	// 按号码索引的内容
	private String updateflag;			// 更新标志
	
	public int getPtotal() {
		return ptotal;
	}

	public void setPtotal(int ptotal) {
		this.ptotal = ptotal;
	}

	public HashMap<String, ContactsRingContent> getContentMap() {
		return contentMap;
	}

	public void setContentMap(HashMap<String, ContactsRingContent> contentMap) {
		this.contentMap = contentMap;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
}
