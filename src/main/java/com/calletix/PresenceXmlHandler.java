/*
 * Builds one PresenceInfo from a presence document. Attributes of presence, scenestatus and
 * content elements are copied when the element starts, and each content element adds one
 * Ringcontent. Text of status, priority, show and photourl is gathered through characters. The
 * fields localName and text track the element that is open: startElement resets both, and
 * endElement clears the name so later text matches no field.
 */
package com.calletix;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PresenceXmlHandler extends DefaultHandler {
	private PresenceInfo presenceInfo;
	private String localName;
	/**
	 * One buffer shared across elements; emptied at every element start so text never carries over
	 * from a previous element.
	 */
	private StringBuffer text = new StringBuffer();

	public PresenceInfo getPresenceInfo() {
		return presenceInfo;
	}

	@Override
	public void startDocument() throws SAXException {

		presenceInfo = new PresenceInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
		text.setLength(0);

		if ("presence".equals(localName)) {
			String from = attributes.getValue("from");
			// Keeps the part before the first "@", so "abc@x/y" becomes "abc"; a value without "@"
			// is kept whole.
			int index = from.indexOf("@");
			String fromName = index != -1 ? from.substring(0, index) : from;
			presenceInfo.setFrom(fromName);
			presenceInfo.setTo(attributes.getValue("to"));
		} else if ("scenestatus".equals(localName)) {

			// Missing id or name attributes are stored as "", not null.
			presenceInfo.setScenestatusId(attributes.getValue("id") == null ? ""
					: attributes.getValue("id"));
			presenceInfo.setScenestatusName(attributes.getValue("name") == null ? ""
					: attributes.getValue("name"));

		} else if ("content".equals(localName)) {
			Ringcontent ringcontent = new Ringcontent();
			ringcontent.setId(attributes.getValue("id"));
			ringcontent.setName(attributes.getValue("name"));
			ringcontent.setProvider(attributes.getValue("provider"));
			ringcontent.setSinger(attributes.getValue("singer"));
			// Each content element appends one entry, so repeated elements add up in document
			// order.
			presenceInfo.getRingContent().add(ringcontent);

		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several calls. Each call sets the field from the
		// text gathered so far for the element.
		StringBuffer sb = text;
		sb.append(ch, start, length);

		if ("status".equals(localName)) {
			presenceInfo.setStatus(sb.toString());
		} else if ("priority".equals(localName)) {
			presenceInfo.setPriority(sb.toString());
		} else if ("show".equals(localName)) {
			presenceInfo.setShow(sb.toString());
		} else if ("photourl".equals(localName)) {
			presenceInfo.setPhotourl(sb.toString());
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Text that comes after a closing tag, such as whitespace between elements, then matches
		// no field.
		this.localName = null;

	}

	@Override
	public void endDocument() throws SAXException {

	}

}
