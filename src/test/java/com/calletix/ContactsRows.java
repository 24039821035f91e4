package com.calletix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's contacts provider (authority com.android.contacts) as the overlays read it: the
 * rows of RawContactsEntity (a name row and one row per number) and the display name of a number
 * (CommonDataKinds.Phone). A run puts its contacts here, as a phone would have them.
 */
public class ContactsRows extends ContentProvider {

    /** id -> {name, given name, family name, version, number...} */
    static final Map<Long, String[]> CONTACTS = new LinkedHashMap<Long, String[]>();

    /** Registers the provider, holding the given contacts. */
    static void install() {
        CONTACTS.clear();
        Robolectric.setupContentProvider(ContactsRows.class, ContactsContract.AUTHORITY);
    }

    /** Alice Wang, 李四 (with an alternate number) and 张三, as most runs have them */
    static void three() {
        put(3, "Alice Wang", "Alice", "Wang", "1", "+8615000000004");
        put(2, "李四", "四", "李", "1", "13900000002", "137-0000-0003");
        put(1, "张三", "三", "张", "1", "138 0000 0001");
    }

    static void put(long id, String name, String given, String family, String version, String... numbers) {
        ArrayList<String> row = new ArrayList<String>();
        row.add(name);
        row.add(given);
        row.add(family);
        row.add(version);
        for (String n : numbers) {
            row.add(n);
        }
        synchronized (CONTACTS) {
            CONTACTS.put(id, row.toArray(new String[0]));
        }
    }

    /** Tells the observers of the contacts, as the provider does after an edit. */
    static void changed() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    static void remove(long id) {
        synchronized (CONTACTS) {
            CONTACTS.remove(id);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
        MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.DISPLAY_NAME }
                : new String[] { "_id", "mimetype", "data1", "data2", "data3", "data5", "version", "deleted" });
        synchronized (CONTACTS) {
            for (Map.Entry<Long, String[]> e : CONTACTS.entrySet()) {
                String[] r = e.getValue();
                if (!phones) {
                    c.addRow(new Object[] { e.getKey(), StructuredName.CONTENT_ITEM_TYPE, r[0], r[1], r[2], null, r[3], 0 });
                }
                for (int i = 4; i < r.length; i++) {
                    if (!phones) {
                        c.addRow(new Object[] { e.getKey(), Phone.CONTENT_ITEM_TYPE, r[i], "2", null, null, r[3], 0 });
                    } else if (r[i].equals(args[0])) {
                        c.addRow(new Object[] { r[0] });
                    }
                }
            }
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
