package com.huawei.android.tiantianring;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Host part: the device's own providers (contacts, call log, SMS, media, launcher favourites) are
 * missing under Robolectric. This one keeps rows for one authority in SQLite as the device's
 * provider would: one table per path ("content://media/external/audio/media/3" is row 3 of
 * external_audio_media), observers told of each change, audio rows named after their file, and
 * the media scanner's call making a file an image row.
 */
public class DeviceRows extends ContentProvider {

    private static final String MEDIA = "(_id INTEGER PRIMARY KEY, _data, title, _display_name,"
            + " mime_type, is_ringtone, is_notification, is_alarm, is_music)";

    private static final String[] TABLES = {
        "raw_contact_entities(_id, version, deleted INTEGER DEFAULT 0, mimetype, data1, data2, data3, data5)",
        "contacts(_id INTEGER PRIMARY KEY, display_name)",
        "raw_contacts(_id INTEGER PRIMARY KEY, contact_id)",
        "data(_id INTEGER PRIMARY KEY, raw_contact_id, mimetype, is_super_primary, data1, data15)",
        "calls(_id INTEGER PRIMARY KEY, number, name, type, date, duration)",
        "inbox(_id INTEGER PRIMARY KEY, address, body, date)",
        "favorites(_id INTEGER PRIMARY KEY, title, iconResource)",
        "internal_audio_media" + MEDIA, "external_audio_media" + MEDIA,
        "external_images_media(_id INTEGER PRIMARY KEY, _data)",
    };

    private SQLiteDatabase db;

    /** puts this provider on the device under the given authority */
    public static DeviceRows install(String authority) {
        return Robolectric.buildContentProvider(DeviceRows.class).create(authority).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
        return true;
    }

    private static String table(Uri uri) {
        List<String> path = new ArrayList<>(uri.getPathSegments());
        if (TextUtils.isDigitsOnly(path.get(path.size() - 1))) {
            path.remove(path.size() - 1);
        }
        return TextUtils.join("_", path);
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (!TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (table(uri).endsWith("audio_media") && values.containsKey("_data")
                && !values.containsKey("_display_name")) {
            values.put("_display_name", new File(values.getAsString("_data")).getName());
        }
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update(table(uri), values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete(table(uri), where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** the media provider's file scan (MediaStore.scanFile): the file becomes an image row */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ContentValues row = new ContentValues();
        row.put("_data", arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(Uri.parse("content://media/external/images/media"), row));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "media".equals(uri.getAuthority()) ? "audio/mpeg" : null;
    }
}
