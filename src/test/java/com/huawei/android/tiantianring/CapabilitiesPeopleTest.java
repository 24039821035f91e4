package com.huawei.android.tiantianring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import host.MainApp;
import host.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

/** C5-C8, C12, C16: contacts, call log, SMS, calls, contact photos and pictures. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesPeopleTest extends StartedProgram {

    static final String NAME = "vnd.android.cursor.item/name";
    static final String PHONE = "vnd.android.cursor.item/phone_v2";

    /** a raw contact's rows as the contacts provider keeps them */
    static void contact(ContentResolver resolver, long id, String name, String... numbers) {
        Uri entities = Uri.parse("content://com.android.contacts/raw_contact_entities");
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("version", 3);
        row.put("mimetype", NAME);
        row.put("data1", name);
        row.put("data2", name.substring(1));
        row.put("data3", name.substring(0, 1));
        resolver.insert(entities, row);
        for (String number : numbers) {
            row.clear();
            row.put("_id", id);
            row.put("mimetype", PHONE);
            row.put("data1", number);
            resolver.insert(entities, row);
        }
    }

    @Test
    public void contactsScan() throws Exception { // C5
        DeviceRows.install("com.android.contacts");
        contact(activity.getContentResolver(), 1, "张三", "138-0013-8000");
        contact(activity.getContentResolver(), 2, "Alice", "10086");
        Contacts contacts = Contacts.instance;
        contacts.start();
        Device.awaitEngine("libSVG: Contacts.finishContacts(1)");

        assertEquals(2, contacts.getCount());
        assertEquals("A", contacts.getFirstLetter(1));
        assertEquals("v10086v", contacts.getPhoneNums(1));
        assertEquals("Z", contacts.getFirstLetter(2));
        assertEquals("ZHANGSAN", contacts.getPinYinOfName(2));
        assertEquals("张", contacts.getLastName(2));
        assertEquals("三", contacts.getFirstName(2));
        assertEquals("", contacts.getMiddleName(2));
        assertEquals("1", contacts.getLookupKey(2));
        assertEquals("3", contacts.getVersion(2));
        assertEquals("v13800138000v", contacts.getPhoneNums(2));
        assertEquals("", contacts.getPhoneNums(3));
    }

    @Test
    public void callLogScan() throws Exception { // C6: the engine makes the Calls object
        DeviceRows.install("call_log");
        Uri calls = Uri.parse("content://call_log/calls");
        Object[][] log = {{"95588", 1, 1_699_000_000_000L, 5}, {"10086", 1, 1_700_000_000_000L, 65},
                {"13800138000", 3, 1_700_000_100_000L, 0}, {"10086", 2, 1_700_000_200_000L, 3725}};
        for (Object[] call : log) {
            ContentValues row = new ContentValues();
            row.put("number", (String) call[0]);
            row.put("type", (Integer) call[1]);
            row.put("date", (Long) call[2]);
            row.put("duration", (Integer) call[3]);
            activity.getContentResolver().insert(calls, row);
        }
        Calls scan = new Calls();
        scan.start();
        Device.awaitEngine("libSVG: Calls.finishCalls(1)");

        assertEquals(3, scan.getTotalCount());
        assertEquals("10086", scan.getPhoneNumber(1)); // the newest call's number first
        assertEquals(2, scan.getCount(1));
        assertEquals("2", scan.getType(1));
        assertEquals("1时2分5秒", scan.getDuration(1));
        assertEquals("10086", scan.getName(1));
        assertEquals(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(1_700_000_200_000L)), scan.getDate(1));
        assertEquals("13800138000", scan.getPhoneNumber(2));
        assertEquals("0秒", scan.getDuration(2));
        assertEquals("95588", scan.getPhoneNumber(3)); // the oldest last
    }

    void inbox(String address, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", 1_700_000_000_000L);
        activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        MainApp.idle(0);
    }

    @Test
    public void smsSendAndReplies() throws Exception { // C7
        DeviceRows.install("sms");
        Device.smsService();
        inbox("95588", "Balance"); // no number watched yet
        assertFalse(MainApp.engineCalls().contains(Device.event(39, 0, "null")));
        Contacts.instance.sendSMSImplicit("10086;10010", "Hello");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("10010", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(Arrays.asList("Hello"), sms.getLastSentMultipartTextMessageParams().getParts());
        // the radio reports each send through the pending intent the program gave it
        PendingIntent first = PendingIntent.getBroadcast(activity, 0, new Intent("com.Contacts.sendSMS"),
                PendingIntent.FLAG_NO_CREATE);
        PendingIntent last = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
        activity.sendOrderedBroadcast(new Intent(shadowOf(first).getSavedIntent()), null, null, null,
                Activity.RESULT_OK, null, null);
        MainApp.idle(0);
        activity.sendOrderedBroadcast(new Intent(shadowOf(last).getSavedIntent()), null, null, null,
                SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls(), MainApp.engineCalls().contains(Device.event(41, 1, "10086")));
        assertTrue(MainApp.engineCalls(), MainApp.engineCalls().contains(Device.event(41, 0, "10010")));

        // the reply lands in the inbox (event 39)
        inbox("10086", "Y");
        assertTrue(MainApp.engineCalls().contains(Device.event(39, 0, "null")));
        assertEquals("Y", SmsContentObserver.instance.getTextMessageBody());
        assertEquals("10086", SmsContentObserver.instance.getTextMessageAddress());
        assertEquals("1700000000000", SmsContentObserver.instance.getTextMessageTime());
        MainApp.clearEngineCalls();
        inbox("95588", "Bill"); // the watch ended with the reply
        assertFalse(MainApp.engineCalls().contains(Device.event(39, 0, "null")));
        assertEquals("Y", SmsContentObserver.instance.getTextMessageBody());

        // via the SMS app
        Contacts.instance.sendSMSObvious("10086,10010", "Hi");
        Intent app = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, app.getAction());
        assertEquals("smsto:10086;10010", app.getDataString());
        assertEquals("Hi", app.getStringExtra("sms_body"));

        // a later send reports for its own number
        Contacts.instance.sendSMSImplicit("10010", "Again");
        PendingIntent again = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
        activity.sendOrderedBroadcast(new Intent(shadowOf(again).getSavedIntent()), null, null, null,
                Activity.RESULT_OK, null, null);
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls(), MainApp.engineCalls().contains(Device.event(41, 1, "10010")));
    }

    /** a GSM SMS-DELIVER with 8-bit data to a port, sent by 10086 on 2024-01-15 12:34:00 +08:00 */
    static byte[] dataSms(int port, byte[] data) {
        byte[] head = {0x00, 0x44, 0x05, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0x00, 0x04,
                0x42, 0x10, 0x51, 0x21, 0x43, 0x00, 0x23, (byte) (7 + data.length),
                0x06, 0x05, 0x04, (byte) (port >> 8), (byte) port, 0x00, 0x00};
        byte[] pdu = Arrays.copyOf(head, head.length + data.length);
        System.arraycopy(data, 0, pdu, head.length, data.length);
        return pdu;
    }

    @Test
    public void dataSmsReceived() throws Exception { // C7: event 37 and its getters
        int port = 16001;
        Intent delivered = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + port));
        delivered.putExtra("pdus", new Object[] {dataSms(port, "scene:3".getBytes())});
        delivered.putExtra("format", "3gpp");
        Device.deliver(delivered);
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls(), MainApp.engineCalls().contains(Device.event(37, 0, "null")));
        assertEquals("10086", SmsContentObserver.instance.getDataMessageAddress());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1705293240000L)),
                SmsContentObserver.instance.getDataMessageTime());
        assertArrayEquals("scene:3".getBytes(), SMSReceiver.getDataBody());

        // the receiver starts SmsNotificationService, which hands it to the scene service, which
        // the engine reads from
        RingerModeChangedService.msgId = "7";
        Device.runServices();
        Device.runServices();
        RingerModeChangedService scene = RingerModeChangedService.instance;
        assertEquals("sms_sence", scene.getServiceType());
        assertEquals("7", scene.getServiceSource());
        assertArrayEquals("scene:3".getBytes(), scene.getDataMessageBody());
        assertTrue(MainApp.engineCalls().contains("libSVG: RingerModeChangedService.CreateLuaEngine()"));
    }

    @Test
    public void placeCallAndForward() { // C8
        Contacts.instance.call("10086");
        Intent call = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        SysInfo.instance.callForwarding("**21*13800138000");
        Intent forward = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, forward.getAction());
        assertEquals("**21*13800138000", forward.getData().getSchemeSpecificPart());
    }

    static File png(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void contactPhoto() throws Exception { // C12
        DeviceRows provider = DeviceRows.install("com.android.contacts");
        ContentValues person = new ContentValues();
        person.put("_id", 9);
        person.put("display_name", "Alice");
        provider.insert(Uri.parse("content://com.android.contacts/contacts"), person);
        // the scans report raw contact ids: raw contact 4 is Alice's, whose contact id is 9
        ContentValues raw = new ContentValues();
        raw.put("_id", 4);
        raw.put("contact_id", 9);
        provider.insert(Uri.parse("content://com.android.contacts/raw_contacts"), raw);
        UpdateContactPic photos = UpdateContactPic.instance_cpic;
        File picture = png(new File(activity.getCacheDir(), "face.png"), 8);

        assertEquals(1, photos.updateContactPicM(4, picture.getPath(), 0));
        StandInServer server = StandInServer.start(0, activity.getCacheDir());
        try {
            assertEquals(1, photos.updateContactPicM(4, server.url("/media/face.png"), 1));
        } finally {
            server.stop();
        }
        try (Cursor rows = activity.getContentResolver().query(
                Uri.parse("content://com.android.contacts/data"), null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(4, rows.getInt(rows.getColumnIndex("raw_contact_id")));
            assertEquals("vnd.android.cursor.item/photo", rows.getString(rows.getColumnIndex("mimetype")));
            byte[] photo = rows.getBlob(rows.getColumnIndex("data15"));
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(photo, 4));
        }
    }

    @Test
    public void pictureFromGalleryAndCamera() throws Exception { // C16
        DeviceRows.install("media");
        ContentValues image = new ContentValues();
        image.put("_data", "/sdcard/DCIM/a.jpg");
        Uri picked = activity.getContentResolver().insert(Uri.parse("content://media/external/images/media"), image);
        ShadowActivity screen = shadowOf(activity);
        SVGSysCapability pictures = SVGSysCapability.instance;

        assertEquals(1, pictures.callGallery());
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(MainApp.engineCalls(), MainApp.engineCalls().contains(
                "libSVG: SVGSysCapability.sendPathAndCodeFGallery(/sdcard/DCIM/a.jpg, Getpic_FromGallery_Success)"));
        pictures.callGallery();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(MainApp.engineCalls().contains(
                "libSVG: SVGSysCapability.sendPathAndCodeFGallery(, Getpic_FromGallery_Cancel)"));

        File dir = new File(activity.getCacheDir(), "pics");
        dir.mkdirs();
        assertEquals(1, pictures.callCamera(dir.getPath(), 96, 64));
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(96, crop.intent.getIntExtra("outputX", 0));
        assertEquals(64, crop.intent.getIntExtra("outputY", 0));
        screen.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888)));
        String cut = pictures.m_cutImgName;
        assertTrue(cut, cut.startsWith(dir.getPath() + "/") && new File(cut).length() > 0);
        assertTrue(MainApp.engineCalls().contains(
                "libSVG: SVGSysCapability.sendPathAndCodeFCamera(" + cut + ", Getpic_FromCamera_Success)"));

        // the gallery crop asks for its own size
        assertEquals(1, pictures.callGallery(dir.getPath(), 120, 120));
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = screen.getNextStartedActivityForResult();
        assertEquals(120, crop.intent.getIntExtra("outputX", 0));
        assertEquals(120, crop.intent.getIntExtra("outputY", 0));
    }
}
