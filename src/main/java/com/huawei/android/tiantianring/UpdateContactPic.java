/*
 * Sets a photo on an address-book raw contact from a local image file or an HTTP URL, and reports
 * the outcome as one of the integer result codes. updateContactPicM checks its arguments and
 * confirms the raw contact through isExist. It then looks up any existing photo data row, loads
 * the bitmap (from disk itself or through getHttpBitmap) and re-encodes it as PNG. Last, it
 * updates that row or inserts a new one. The constructor stores the object in a static field and
 * calls a native method before any of this can run.
 */
package com.huawei.android.tiantianring;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateContactPic {
    /**
     * Return codes of updateContactPicM: 1 means the photo row was written, and each other code
     * names the first check that stopped the update.
     */
    public final int RESULT_INIT_ERROR = -1;
    public final int RESULT_UPDATE_SUCCESS = 1;
    public final int RESULT_CONTACTSID_ERROR = 2;
    public final int RESULT_PICTUREPAHT_NULL = 3;
    public final int RESULT_CONTACTSID_NOEXIST = 4;
    public final int RESULT_PICTURE_NULL = 5;
    public final int RESULT_UPDATE_DATE_ERROR = 6;
    public final int RESULT_PICTURE_TOOLARGE = 7;

    private Context m_context;

    public static UpdateContactPic instance_cpic;

    public UpdateContactPic(Context context) {
        m_context = context;
        // Each construction replaces the static reference, so it points at the most recently
        // created object.
        instance_cpic = this;
        // setThreadEnv is native, so the library that provides it must already be loaded, or
        // construction throws UnsatisfiedLinkError.
        setThreadEnv();
    }

    /**
     * contactsId is used as a raw contact id. sourceFlag 0 reads picPath as a file path and 1 as a
     * URL; any other value loads no bitmap and ends in RESULT_PICTURE_NULL. The checks run in
     * order, so the first failing one decides the code.
     */
    public int updateContactPicM(int contactsId, String picPath, int sourceFlag) {
        if (contactsId <= 0) {
            Log.i("updateContactPic", "param ID is Error ,it is < 1!");
            return RESULT_CONTACTSID_ERROR;
        }

        if (picPath == null || picPath.equals("")) {
            Log.i("updateContactPic", "param picPath is Error ,picture no exist!");
            return RESULT_PICTUREPAHT_NULL;
        }

        // The existence check scans the raw contacts before any picture is read, so a missing
        // contact is reported even when the picture is also bad.
        if (!isExist(contactsId)) {
            Log.i("updateContactPic", "peopleID is not  exist!");
            return RESULT_CONTACTSID_NOEXIST;
        }

        ContentResolver contentResolver = m_context.getContentResolver();
        ContentValues contentvalues = new ContentValues();
        int rawId = -1;

        // 更新图片
        String selectcondition = Data.RAW_CONTACT_ID + " = " + contactsId + " AND " + Data.MIMETYPE + "=='" + CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                + "'";
        // Finds this raw contact's photo data row. Only the first match is kept, and its data-row
        // _ID goes into rawId, which stays -1 when there is no such row.
        Cursor c = contentResolver.query(Data.CONTENT_URI, null, selectcondition, null, null);
        int photoRow = c.getColumnIndexOrThrow(Data._ID);
        if (c.moveToFirst()) {
            rawId = c.getInt(photoRow);
        }
        c.close();

        // 根据图片路径， 获得包含图片的BitMap对象
        Bitmap sourceBitmap = null;
        // 通过图片路径, IO流得到图片, 步骤：IO 流->二进制->图片;
        if (sourceFlag == 0) {
            try {
                File file = new File(picPath);
                if (!file.exists()) {
                    Log.i("updateContactPic", "___" + picPath + "picPath  is null !");
                    return RESULT_PICTURE_NULL;
                }
                // Files over 800000 bytes are refused before decoding; for example, a 900000-byte
                // file returns RESULT_PICTURE_TOOLARGE. Images fetched by URL are not measured.
                if (file.length() > 800000) {
                    Log.i("updateContactPic", "RESULT_PICTURE_TOOLARGE !");
                    return RESULT_PICTURE_TOOLARGE;
                }
                // decodeFile returns null for unreadable or non-image files, and the null check
                // below turns that into RESULT_PICTURE_NULL.
                sourceBitmap = BitmapFactory.decodeFile(picPath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("updateContactPic", "Exception " + e.getMessage());
                return RESULT_PICTURE_NULL;
            }
        } else if (sourceFlag == 1) {
            sourceBitmap = getHttpBitmap(picPath);
        }

        if (sourceBitmap == null) {
            Log.i("updateContactPic", "sourceBitmap is null !");
            return RESULT_PICTURE_NULL;
        }

        ByteArrayOutputStream baratmp = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and the stored bytes hold the full
        // decoded image.
        sourceBitmap.compress(CompressFormat.PNG, 100, baratmp);
        byte[] headPortrait = baratmp.toByteArray();

        contentvalues.put(Data.RAW_CONTACT_ID, contactsId);
        // Marks this photo as the super-primary one, so it is preferred over other photos of the
        // aggregate contact.
        contentvalues.put(Data.IS_SUPER_PRIMARY, 1);
        contentvalues.put(Photo.PHOTO, headPortrait);
        contentvalues.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

        // An existing photo row is overwritten in place; otherwise a new photo row is inserted.
        // The result of update or insert is not checked, so success is reported either way.
        if (rawId >= 0) {
            contentResolver.update(Data.CONTENT_URI, contentvalues, Data._ID + " = " + rawId, null);
        } else {
            contentResolver.insert(Data.CONTENT_URI, contentvalues);
        }

        Log.i("updateContactPic", "updateContactPicM success!");
        return RESULT_UPDATE_SUCCESS;
    }

    private native void setThreadEnv();

    /**
     * Returns null only when the file cannot be opened. A failure on close is printed, and the
     * decoded result (null for non-image data) is still returned.
     */
    public Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            // A malformed URL returns null before any connection is made.
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // A connect timeout of 0 means no limit, so connecting blocks until the server answers
            // or the attempt fails.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // An IOException while connecting or reading is printed and leaves bitmap null. If
            // decoding succeeded and only close failed, the decoded bitmap is still returned.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scans every raw contact (the ids the contact scans report, and the one the photo row takes)
     * and compares its _ID, read as text, with the decimal form of contactsId. The cost grows with
     * the size of the address book.
     */
    public boolean isExist(int contactsId) {
        ContentResolver cr = m_context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            String contactsName = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));

            // The id column is read as text and compared with the decimal string of contactsId, so
            // 42 matches "42". The cursor is closed on both the found and the not-found path.
            if (contactsName.equals("" + contactsId)) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }
}
