/*
 * Keeps the app's local SQLite store of contact status, ring, missed-call and contact rows, and
 * converts between those rows and MissCallContactInfo and ContactInfo objects. Callers get the
 * shared helper through getInstance and then use the typed methods. Those methods build
 * ContentValues and pass them to the generic insert, delete and update helpers, each of which
 * opens the writable database, runs one statement and closes it again. The read methods run a raw
 * query through query, walk the cursor into a Vector, and then close both the cursor and the
 * helper. List and array fields are stored as single strings joined with "@" and split back into
 * parts when read.
 */
package com.calletix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class LocalDBOperator extends SQLiteOpenHelper
{
    private final String TAG = "LocalDBOperator";

    /**
     * SQLiteOpenHelper creates the file under this name in the app's databases directory the first
     * time a database is opened.
     */
    private static final String DATABASE_NAME = "tiantianring.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, which drops
     * the tables and rebuilds them, so stored rows are lost.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * 联系人状态表
     */
    public static final String CONTACTSTATUS_TABLE_NAME = "contact_status";

    /**
     * 联系人状态铃音表
     */
    public static final String CONTACTRING_TABLE_NAME = "contact_ring";

    /**
     * 未接来电表
     */
    public static final String MISSCALLER_TABLE_NAME = "miss_caller";

    /**
     * 黑名单表
     */
    public static final String BLACKLIST_TABLE_NAME = "black_list";

    /**
     * 联系人表
     */
    public final String CONTACTS_TABLE_NAME = "contacts";

    /**
     * 联系人状态表
     */
    private static final String CREATE_CONTACTSTATUS_SQL = "CREATE TABLE "
            + CONTACTSTATUS_TABLE_NAME
            + " (mobile varchar(20) primary key,"
            + "scenestatusId varchar(5),scenestatusName varchar(20))";

    /**
     * 联系人状态铃音表
     */
    private final String CREATE_CONTACTRING_SQL = "CREATE TABLE "
            + CONTACTRING_TABLE_NAME
            + " (_id INTEGER primary key autoincrement,mobile varchar(20),"
            + "ringId varchar(5),ringName varchar(50),singer varchar(50),"
            + "provider varchar(50))";

    /**
     * 未接来电表
     */
    private final String CREATE_MISSCALLER_SQL = "CREATE TABLE " + MISSCALLER_TABLE_NAME
            + " (phoneName varchar(20)," + "time varchar(20),fileName varchar(50)," + "primary key(phoneName,time))";

    /**
     * 黑名单表
     */
    private final String CREATE_BLACKLIST_SQL = "CREATE TABLE " + BLACKLIST_TABLE_NAME + " ("

    + "ROW_ID INTEGER PRIMARY KEY AUTOINCREMENT,"

    + "CONTACT_ROW_ID varchar(20)," + "NAME varchar(20),"

    + "PHONE_NUMBER varchar(50)" + ")";

    /**
     * 联系人表
     */
    private final String CREATE_CONTACTS = "CREATE TABLE " + CONTACTS_TABLE_NAME + " ("

    + "lookupKey varchar(10) primary key,"

    + "peopleId varchar(10)," + "contactName varchar(150)," + "lastName varchar(50),"

    + "middleName varchar(50)," + "firstName varchar(50),"
    + "phoneNumber varchar(32),"
    + "formatPhoneNumber varchar(36)," + "pinYinOfName varchar(100)," + "pinYinOfNameArray varchar(50),"
    + "firstLetterOfName varchar(1)," + "version varchar(10)," + "alternateMobiles varchar(150),"
    + "formatAlternateMobiles varchar(150)"
    + ")";

    /**
     * Shared helper returned by getInstance. It is built from the first non-null Context passed in
     * and then reused, whatever Context later calls pass.
     */
    private static LocalDBOperator instance = null;

    /**
     * No file is opened here: SQLiteOpenHelper creates or upgrades the database only on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public LocalDBOperator(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Returns null when ctx is null; otherwise creates the shared instance on first use and
     * returns it from then on.
     */
    public static LocalDBOperator getInstance(Context ctx)
    {
        if (ctx == null)
            return null;
        if (instance == null)
        {
            instance = new LocalDBOperator(ctx);
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet, and creates four tables, one per CREATE
     * statement below.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_CONTACTSTATUS_SQL);
        db.execSQL(CREATE_CONTACTRING_SQL);
        db.execSQL(CREATE_MISSCALLER_SQL);
        db.execSQL(CREATE_CONTACTS);
    }

    /**
     * Ignores both version numbers: any upgrade drops the four tables and recreates them empty
     * through onCreate, so no rows carry over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + CONTACTSTATUS_TABLE_NAME);
        db.execSQL("drop table if exists " + CONTACTRING_TABLE_NAME);
        db.execSQL("drop table if exists " + MISSCALLER_TABLE_NAME);
        db.execSQL("drop table if exists " + CONTACTS_TABLE_NAME);
        onCreate(db);
    }

    private void execSQL(final String sql, final Object[] bindArgs)
    {
        if (sql != null && !"".equals(sql))
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql, bindArgs);
            db.close();
        }
    }

    /**
     * Does nothing for null or empty SQL. Otherwise it runs the statement without bind arguments
     * and closes the database right after, so each call opens its own connection.
     */
    public void execSQL(final String sql)
    {
        if (sql != null && !"".equals(sql))
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            db.close();
        }
    }

    /**
     * Returns null for null or empty SQL. The returned cursor belongs to the caller, who must
     * close it; the read methods in this class also call close() on the helper afterwards.
     */
    public Cursor query(final String sql, final String[] selectionArgs)
    {
        if (sql != null && !"".equals(sql))
        {
            SQLiteDatabase db = getReadableDatabase();
            return db.rawQuery(sql, selectionArgs);
        }
        return null;
    }

    /**
     * Returns true only when a row was added. SQLiteDatabase.insert returns the new row id, or -1
     * on failure, and any exception is logged and turned into false. A null or empty table name or
     * empty values return false without opening the database.
     */
    public boolean insert(final String table, final ContentValues values)
    {
        SQLiteDatabase db = null;
        if (table != null && !"".equals(table) && values != null && values.size() != 0)
            try
            {
                db = getWritableDatabase();
                long result = db.insert(table, null, values);
                if (result > 0)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "insert fail...");
            }
            finally
            {
                // Runs even after the return true above, so the connection is closed on every path
                // that opened it.
                if (db != null)
                {
                    db.close();
                }
            }
        return false;
    }

    /**
     * Requires a non-empty where clause with at least one argument, so it cannot clear a whole
     * table. Returns true only if at least one row was removed.
     */
    public boolean delete(final String table, final String where, final String[] whereArgs)
    {
        SQLiteDatabase db = null;
        if (table != null && !"".equals(table) && where != null && !"".equals(where) && whereArgs != null
                && whereArgs.length != 0)
            try
            {
                db = getWritableDatabase();
                int result = db.delete(table, where, whereArgs);
                if (result > 0)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "delete fail...");
            }
            finally
            {
                if (db != null)
                {
                    db.close();
                }
            }
        return false;
    }

    /**
     * Unlike delete, where and whereArgs may be null, and then every row of the table is updated.
     * Returns true when at least one row changed.
     */
    private boolean update(String table, ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = null;
        if (table != null && !"".equals(table) && values != null && values.size() != 0)
            try
            {
                db = getWritableDatabase();
                int result = db.update(table, values, where, whereArgs);
                if (result > 0)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "update fail...");
            }
            finally
            {
                if (db != null)
                {
                    db.close();
                }
            }
        return false;
    }

    /**
     * Needs a non-null number; time and fileName are stored as given. Because (phoneName, time) is
     * the primary key, inserting the same pair twice makes the insert fail and this returns false.
     */
    public boolean insertMissCaller(MissCallContactInfo missCaller)
    {
        boolean result = false;
        if (missCaller != null && missCaller.getPhoneName() != null)
        {
            ContentValues values = new ContentValues();
            values.put("phoneName", missCaller.getPhoneName());
            values.put("time", missCaller.getTime());
            values.put("fileName", missCaller.getFileName());
            result = insert(MISSCALLER_TABLE_NAME, values);
        }
        return result;
    }

    /**
     * Reads every missed-call row and resolves each number to a display name through the system
     * contacts. It then attaches the presence entry for the number's country-code form. The result
     * is always a Vector, which is empty when the query fails or the table has no rows.
     * presenceInfoMap must not be null.
     */
    public Vector<MissCallContactInfo> queryMissCallerList(Context context,
            Hashtable<String, PresenceInfo> presenceInfoMap)
    {
        String selectSql = "select phoneName,time,fileName from " + MISSCALLER_TABLE_NAME;
        Cursor cursor = query(selectSql, null);
        Vector<MissCallContactInfo> missCallerList = new Vector<MissCallContactInfo>();
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    MissCallContactInfo missCaller = new MissCallContactInfo();
                    String phoneName = cursor.getString(0);
                    missCaller.setPhoneName(phoneName);
                    missCaller.setTime(cursor.getString(1));
                    missCaller.setFileName(cursor.getString(2));
                    // Runs one contacts-provider query per row, so the cost grows with the number
                    // of missed calls.
                    String name = queryNameFromNum(context, phoneName);
                    missCaller.setContactName(name);

                    // 为未接来电关联对应号码的状态信息
                    String countryCodeNum = Contacts.getCountryCodeNum(phoneName);
                    // The map is looked up by the country-code form of the number, so it must be
                    // keyed the same way. Numbers with no entry keep a null presence.
                    PresenceInfo presenceInfo = presenceInfoMap.get(countryCodeNum);
                    if (presenceInfo != null)
                    {
                        missCaller.setPresenceInfo(presenceInfo);
                    }

                    missCallerList.add(missCaller);

                }
                while (cursor.moveToNext());
            }
            closeCursor(cursor);
            // Closes the helper and with it the database that query opened.
            close();
        }
        return missCallerList;
    }

    /**
     * Matches the number exactly as the system phone table stores it. A number written in another
     * format, for example with a different prefix, finds no row and gives null. When several
     * contacts share the number, the first row's display name is used.
     */
    public String queryNameFromNum(Context context, String phoneName)
    {
        String nameString = null;
        if (context != null && phoneName != null)
        {
            ContentResolver cr = context.getContentResolver();
            Cursor pCur = cr.query(CommonDataKinds.Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME },
                    Phone.NUMBER + "=?", new String[] { phoneName }, null);
            if (pCur != null)
            {
                if (pCur.moveToFirst())
                {
                    // Called only after moveToFirst succeeded, so the cursor is on a valid row
                    // here.
                    nameString = pCur.getString(pCur.getColumnIndex(Phone.DISPLAY_NAME));
                }
            }
            closeCursor(pCur);
        }
        return nameString;
    }

    /**
     * Inserts all contacts in one transaction on a single connection, so rows are committed
     * together instead of one commit per row. dbWrite.insert returns -1 without throwing for a row
     * it cannot add, such as a duplicate lookupKey; that row is skipped and the rest still commit.
     * Returns false for null input and true once the transaction ends.
     */
    public boolean insertContactsList(Vector<ContactInfo> contacts)
    {
        boolean result = false;
        if (contacts == null)
        {
            return false;
        }
        SQLiteDatabase dbWrite = null;
        try
        {
            dbWrite = getWritableDatabase();
            dbWrite.beginTransaction();
            for (ContactInfo contact : contacts)
            {
                ContentValues values = new ContentValues();
                values.put("lookupKey", contact.lookupKey);
                values.put("peopleId", contact.peopleId);
                values.put("contactName", contact.contactName);
                values.put("lastName", contact.lastName);
                values.put("middleName", contact.middleName);
                values.put("firstName", contact.firstName);
                values.put("phoneNumber", contact.phoneNumber);
                values.put("formatPhoneNumber", contact.formatPhoneNumber);
                values.put("pinYinOfName", contact.pinYinOfName);

                // 数组转换成@分割的字串
                if (contact.pinYinOfNameArray != null)
                {
                    // Elements are joined with "@" the same way getListToString does. For example
                    // {"zhang","san"} becomes "@zhang@san" and then "zhang@san" once the leading
                    // separator is dropped. An empty array stores "", while a single empty element
                    // stays "@".
                    String temp = "";
                    int pinYinOfNameArrayLen = contact.pinYinOfNameArray.length;
                    for (int i = 0; i < pinYinOfNameArrayLen; i++)
                    {
                        temp += "@" + contact.pinYinOfNameArray[i];
                    }

                    if (temp.length() > 1)
                    {
                        temp = temp.substring(1);
                    }
                    values.put("pinYinOfNameArray", temp);
                }

                values.put("firstLetterOfName", contact.firstLetterOfName);
                values.put("version", contact.version);
                // A null or empty list is stored as "", and queryContactsList reads "" back as an
                // empty list.
                values.put("alternateMobiles", getListToString(contact.alternateMobiles));
                values.put("formatAlternateMobiles", getListToString(contact.formatAlternateMobiles));
                dbWrite.insert(CONTACTS_TABLE_NAME, null, values);
            }
            // Marks the transaction for commit so that endTransaction commits it. If an insert
            // throws before this line, the transaction is never marked successful.
            dbWrite.setTransactionSuccessful();
            dbWrite.endTransaction();
            result = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "insert contacts fail..." + e.toString());
            e.printStackTrace();
        }
        finally
        {
            if (dbWrite != null)
            {
                dbWrite.close();
            }
        }
        return result;
    }

    /**
     * Rebuilds every stored contact, reversing the "@" joins made on write. The column indexes 0
     * to 13 used below follow the order of this select list, so the two must change together.
     */
    public Vector<ContactInfo> queryContactsList()
    {
        String selectSql = "select " + "lookupKey," + "peopleId," + "contactName," + "lastName," + "middleName,"
                + "firstName," + "phoneNumber," + "formatPhoneNumber," + "pinYinOfName," + "pinYinOfNameArray,"
                + "firstLetterOfName," + "version," + "alternateMobiles," + "formatAlternateMobiles" + " from "
                + CONTACTS_TABLE_NAME;
        Cursor cursor = query(selectSql, null);
        Vector<ContactInfo> contacts = new Vector<ContactInfo>();
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    ContactInfo contact = new ContactInfo();
                    contact.lookupKey = cursor.getString(0);
                    // peopleId comes back as text and is parsed here; a null or non-numeric value
                    // makes Long.valueOf throw.
                    contact.peopleId = Long.valueOf(cursor.getString(1));
                    contact.contactName = cursor.getString(2);

                    contact.lastName = cursor.getString(3);
                    contact.middleName = cursor.getString(4);
                    contact.firstName = cursor.getString(5);

                    contact.phoneNumber = cursor.getString(6);
                    contact.formatPhoneNumber = cursor.getString(7);
                    contact.pinYinOfName = cursor.getString(8);
                    String temp = cursor.getString(9);
                    if (temp != null)
                    {
                        // String.split drops trailing empty strings, so a stored "" gives a
                        // one-element array holding "" rather than an empty array.
                        contact.pinYinOfNameArray = temp.split("@");
                    }
                    contact.firstLetterOfName = cursor.getString(10);
                    contact.version = cursor.getString(11);

                    contact.alternateMobiles = getStringToList(cursor.getString(12));
                    contact.formatAlternateMobiles = getStringToList(cursor.getString(13));
                    contacts.add(contact);
                }
                while (cursor.moveToNext());
            }
            closeCursor(cursor);
            close();
        }
        return contacts;
    }

    /**
     * Rewrites every column of the row whose lookupKey equals contact.lookupKey, including
     * lookupKey itself with the same value. Returns false if no row matches. The "@" join must
     * stay the same as in the insert methods so that queryContactsList can split it.
     */
    public boolean updateContacts(ContactInfo contact)
    {
        boolean result = false;
        if (contact == null)
        {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("lookupKey", contact.lookupKey);
        values.put("peopleId", contact.peopleId);
        values.put("contactName", contact.contactName);
        values.put("lastName", contact.lastName);
        values.put("middleName", contact.middleName);
        values.put("firstName", contact.firstName);
        values.put("phoneNumber", contact.phoneNumber);
        values.put("formatPhoneNumber", contact.formatPhoneNumber);
        values.put("pinYinOfName", contact.pinYinOfName);

        // 数组转换成@分割的字串
        if (contact.pinYinOfNameArray != null)
        {
            String temp = "";
            int pinYinOfNameArrayLen = contact.pinYinOfNameArray.length;
            for (int i = 0; i < pinYinOfNameArrayLen; i++)
            {
                temp += "@" + contact.pinYinOfNameArray[i];
            }

            if (temp.length() > 1)
            {
                temp = temp.substring(1);
            }
            values.put("pinYinOfNameArray", temp);
        }

        values.put("firstLetterOfName", contact.firstLetterOfName);
        values.put("version", contact.version);
        values.put("alternateMobiles", getListToString(contact.alternateMobiles));
        values.put("formatAlternateMobiles", getListToString(contact.formatAlternateMobiles));
        result = update(CONTACTS_TABLE_NAME, values, "lookupKey=?", new String[] { contact.lookupKey });

        return result;
    }

    /**
     * Single-row insert through the shared insert helper, using its own connection. Returns false
     * for null input or when the row cannot be added, for example because its lookupKey already
     * exists.
     */
    public boolean insertContacts(ContactInfo contact)
    {
        boolean result = false;
        if (contact != null)
        {
            ContentValues values = new ContentValues();
            values.put("lookupKey", contact.lookupKey);
            values.put("peopleId", contact.peopleId);
            values.put("contactName", contact.contactName);
            values.put("lastName", contact.lastName);
            values.put("middleName", contact.middleName);
            values.put("firstName", contact.firstName);
            values.put("phoneNumber", contact.phoneNumber);
            values.put("formatPhoneNumber", contact.formatPhoneNumber);
            values.put("pinYinOfName", contact.pinYinOfName);

            // 数组转换成@分割的字串
            if (contact.pinYinOfNameArray != null)
            {
                String temp = "";
                int pinYinOfNameArrayLen = contact.pinYinOfNameArray.length;
                for (int i = 0; i < pinYinOfNameArrayLen; i++)
                {
                    temp += "@" + contact.pinYinOfNameArray[i];
                }

                if (temp.length() > 1)
                {
                    temp = temp.substring(1);
                }
                values.put("pinYinOfNameArray", temp);
            }

            values.put("firstLetterOfName", contact.firstLetterOfName);
            values.put("version", contact.version);
            values.put("alternateMobiles", getListToString(contact.alternateMobiles));
            values.put("formatAlternateMobiles", getListToString(contact.formatAlternateMobiles));
            result = insert(CONTACTS_TABLE_NAME, values);
        }
        return result;
    }

    /**
     * Deletes by lookupKey. Returns true only when a row with that key existed and was removed.
     */
    public boolean deleteContacts(ContactInfo contact)
    {
        boolean result = false;
        if (contact != null)
        {
            result = delete(CONTACTS_TABLE_NAME, "lookupKey=?", new String[] { contact.lookupKey });
        }
        return result;
    }

    /**
     * Joins with "@", e.g. ["a","b"] becomes "a@b". A null or empty list gives "", which
     * getStringToList reads back as an empty list.
     */
    private String getListToString(ArrayList<String> list)
    {
        String temp = "";
        if (list != null && list.size() > 0)
        {
            for (String str : list)
            {
                // A value that itself contains "@" is split into several items on read, so stored
                // items must not contain "@".
                temp += "@" + str;
            }
            if (temp.length() > 1)
            {
                temp = temp.substring(1);
            }
        }
        return temp;
    }

    /**
     * A null or empty string gives an empty list.
     */
    private ArrayList<String> getStringToList(String string)
    {
        ArrayList<String> list = new ArrayList<String>();
        if (string != null && string.length() > 0)
        {
            // String.split keeps empty parts in the middle but drops trailing ones, so for example
            // "a@@b@" gives [a, "", b].
            String[] strArray = string.split("@");
            for (int i = 0; i < strArray.length; i++)
            {
                list.add(strArray[i]);
            }
        }
        return list;
    }

    /**
     * 关闭游标
     * 
     * @param cursor
     *            游标
     */
    public static void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }

}
