/*
 * Turns a notification document into one MissCallContactInfo. startDocument creates a fresh
 * object, and each call element copies its caller, time and filename attributes into it. Text and
 * end events are ignored. Read the result with getMissCallContactInfo after parsing finishes.
 */
package com.calletix;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NotifyXmlHandler extends DefaultHandler {

	private MissCallContactInfo missCallContactInfo;

	public MissCallContactInfo getMissCallContactInfo() {
		return missCallContactInfo;
	}

	@Override
	public void startDocument() throws SAXException {

		missCallContactInfo = new MissCallContactInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Matches localName, which SAX parsers may leave empty when namespace processing is off.
		// With several call elements the last one wins, and missing attributes are stored as null.
		if ("call".equals(localName)) {
			String phoneName = attributes.getValue("caller");
			String time = attributes.getValue("time");
			String fileName = attributes.getValue("filename");
			missCallContactInfo.setPhoneName(phoneName);
			missCallContactInfo.setTime(time);
			missCallContactInfo.setFileName(fileName);
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

}
