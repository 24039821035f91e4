/*
 * Parses a SAX stream into a ContactsRingInfo. The ptotal and updateflag elements go straight onto
 * the info, while contact, provider, province, tonecode and tonename fill the current content
 * entry. Each content element starts a new ContactsRingContent, which is stored under its phone
 * number when the element closes and dropped if the number is empty. The info is created in
 * startDocument, so getContactsRingInfo returns null before parsing starts.
 */
package com.calletix;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactsRingXmlHandler extends DefaultHandler {
	private ContactsRingInfo contactsRingInfo;
	private ContactsRingContent ringContent;
	private String localName;
	private StringBuffer buffer = new StringBuffer();

	public ContactsRingInfo getContactsRingInfo() {
		return contactsRingInfo;
	}
	
	@Override
	public void startDocument() throws SAXException {
		contactsRingInfo = new ContactsRingInfo();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.localName =  localName;
		// Text is gathered per element, so the reset drops whitespace or text left from the
		// previous element.
		buffer.setLength(0);
		if ("content".equals(localName)) {
			ringContent = new ContactsRingContent();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one element's text (at an entity such as &amp;), so the chunks add up.
		buffer.append(ch, start, length);
		// Each chunk re-sets the field from the whole buffer so far, so the last call leaves the
		// full text. A ptotal that does not parse as an integer is logged and keeps its previous
		// value.
		if ("ptotal".equals(localName)) {
			try {
				contactsRingInfo.setPtotal(Integer.parseInt(buffer.toString()));
			} catch (Exception e) {
				Log.e("AddressListI", "ContactsRingXmlHandler---" + e.toString());
			}
			
		} else if ("contact".equals(localName)) {
			ringContent.setPhoneNumber(buffer.toString());
			
		} else if ("provider".equals(localName)) {
			ringContent.setProvider(buffer.toString());
			
		} else if ("province".equals(localName)) {
			ringContent.setProvince(buffer.toString());
			
		} else if ("tonecode".equals(localName)) {
			ringContent.setTonecode(buffer.toString());
			
		} else if ("tonename".equals(localName)) {
			ringContent.setTonename(buffer.toString());
			
		} else if ("updateflag".equals(localName)) {
			contactsRingInfo.setUpdateflag(buffer.toString());
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("content".equals(localName)) {
			String phoneNumber = ringContent.getPhoneNumber();
			if (phoneNumber != null && !"".equals(phoneNumber)) {
				contactsRingInfo.getContentMap().put(phoneNumber, ringContent);
			}
		}
		// With the name cleared, text between elements, such as a newline after a closing tag,
		// matches no field and cannot overwrite the value just read.
		this.localName = null;
	}

	@Override
	public void endDocument() throws SAXException {
	}
}
