/*
 * SAX handler that builds an InitDataInfo from flat XML. startDocument creates a new object,
 * startElement records the element name and clears the text buffer, characters routes the text to
 * the setter for that name, and endElement forgets the name. Elements with no matching branch are
 * ignored, and the result is read through getInitDataInfo once parsing ends.
 */
package com.calletix;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InitDataXmlHandler extends DefaultHandler {

	private InitDataInfo initDataInfo;
	private String localName;
	private final StringBuffer text = new StringBuffer();

	/**
	 * Returns null before any parse has started, and a different object after each parse because
	 * startDocument replaces it.
	 */
	public InitDataInfo getInitDataInfo() {
		return initDataInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		initDataInfo = new InitDataInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.localName = localName;
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so the setter is called again with
		// all the text so far; for chunks 138 and 0013, msisdn ends as 1380013.
		StringBuffer buffer = text;
		buffer.append(ch, start, length);
		if ("msisdn".equals(localName)) {
			System.out.println("msisdn---" + buffer.toString());
			initDataInfo.setMsisdn(buffer.toString());
		} else if ("password".equals(localName)) {
			initDataInfo.setPassword(buffer.toString());
		} else if ("provider".equals(localName)) {
			initDataInfo.setProvider(buffer.toString());
		} else if ("province".equals(localName)) {
			initDataInfo.setProvince(buffer.toString());
		} else if ("usability".equals(localName)) {
			initDataInfo.setUsability(buffer.toString());
		} else if ("userstatus".equals(localName)) {
			initDataInfo.setUserstatus(buffer.toString());
		} else if ("invitesms".equals(localName)) {
			initDataInfo.setInvitesms(buffer.toString());
		} else if ("totalinvitesms".equals(localName)) {
			initDataInfo.setTotalinvitesms(buffer.toString());
		} else if ("cabhost".equals(localName)) {
			initDataInfo.setCabhost(buffer.toString());
		} else if ("cabport".equals(localName)) {
			initDataInfo.setCabport(buffer.toString());
		} else if ("imhost".equals(localName)) {
			initDataInfo.setIm_host(buffer.toString());
		} else if ("import".equals(localName)) {
			initDataInfo.setIm_port(buffer.toString());
		} else if ("updateflag".equals(localName)) {
			initDataInfo.setUpdateflag(buffer.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// With the name cleared, whitespace between a closing tag and the next opening tag matches
		// no branch and cannot overwrite the value just set.
		this.localName = null;
	}

	@Override
	public void endDocument() throws SAXException {
	}

}
