/*
 * Receives Contacts' results: the cached database list first, then the freshly read provider list.
 */
package com.calletix;

import java.util.Vector;

public interface ContactsListener {

	void onGetContacts(Vector<ContactInfo> list);
	void onLocalGetContacts(Vector<ContactInfo> list);
}
