package com.huawei.android.tiantianring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.RandomAccessFile;

import host.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The rules the capability jobs rest on: their branches and error paths. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesRulesTest extends StartedProgram {

    @Test
    public void contactScanKeepsItsObjectAndDropsDuplicates() throws Exception {
        DeviceRows.install("com.android.contacts");
        CapabilitiesPeopleTest.contact(activity.getContentResolver(), 1, "Alice", "10086");
        CapabilitiesPeopleTest.contact(activity.getContentResolver(), 2, "Alice", "10086", "10010");
        CapabilitiesPeopleTest.contact(activity.getContentResolver(), 3, "Bob");
        Contacts scanning = Contacts.instance;
        // the contact list overlay logs through the scanning object (com.calletix.AddressAdapter)
        ExternCtrlOpt overlays = ReflectionHelpers.getField(activity, "externCtrlOpt");
        overlays.init("AddressList");
        assertSame(scanning, Contacts.instance);

        scanning.startType = 1;
        scanning.start();
        Device.awaitEngine("libSVG: Contacts.finishContacts(2)");
        assertEquals(2, scanning.getCount());
        assertEquals("v10086v10010v", scanning.getPhoneNums(1));
        assertEquals("B", scanning.getFirstLetter(2));
        assertEquals(0, scanning.startType);
    }

    @Test
    public void ownRingerChangesAreNotEchoed() throws Exception {
        Device.runServices(); // what the start asked for
        SysInfo.instance.setRingerVolume(0, true);
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        MainApp.idle(0);
        assertFalse(MainApp.engineCalls().contains("SendEvent(28,"));
        assertNull(Device.runServices());
        SysInfo.instance.setRingerVolume(99, false); // out of range: nothing changes
        assertEquals(AudioManager.RINGER_MODE_SILENT, SysInfo.instance.query());
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        MainApp.idle(0);
        assertTrue(MainApp.engineCalls().contains(Device.event(28, AudioManager.RINGER_MODE_SILENT, "null")));
    }

    @Test
    public void widgetWithoutTheAppStartsTheHeadlessEngine() throws Exception {
        Context app = Device.app();
        Handler engineMessages = ReflectionHelpers.getField(activity.m_pSendMsg, "msgHandler");
        MainApp.stop();
        engineMessages.removeCallbacksAndMessages(null); // they end with the process that onDestroy kills
        MainApp.clearEngineCalls();
        // the media-scan receiver went with the activity
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
        MainApp.idle(0);
        assertFalse(MainApp.engineCalls().contains("SendEvent(30,"));

        app.sendBroadcast(new Intent(WidgetConstants.SETTING_SCENE_MODE_REQUEST).putExtra("sceneID", "3"));
        MainApp.idle(0);
        RingerModeChangedService scene = (RingerModeChangedService) Device.runServices();
        assertEquals("widget_setting", scene.getServiceType());
        assertEquals("SenceId.Widget", scene.getStartSence());
        assertEquals("3", scene.getWidgetReqSenceId());
        assertEquals(-1, scene.IsBackgroud());
        app.sendBroadcast(new Intent(WidgetConstants.CRBT_CLIEBT_LAUNCHER));
        MainApp.idle(0);
        Device.runServices();
        assertEquals("widget_launcher", scene.getServiceType());
        assertEquals("", scene.getServiceSource());
        assertTrue(MainApp.engineCalls().contains("libSVG: RingerModeChangedService.CreateLuaEngine()"));
    }

    @Test
    public void contactPhotoRefusals() throws Exception {
        DeviceRows provider = DeviceRows.install("com.android.contacts");
        ContentValues person = new ContentValues();
        person.put("_id", 4);
        provider.insert(Uri.parse("content://com.android.contacts/raw_contacts"), person);
        UpdateContactPic photos = UpdateContactPic.instance_cpic;
        File big = new File(activity.getCacheDir(), "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(800001);
        }
        assertEquals(2, photos.updateContactPicM(0, big.getPath(), 0));
        assertEquals(3, photos.updateContactPicM(4, "", 0));
        assertEquals(4, photos.updateContactPicM(5, big.getPath(), 0));
        assertEquals(5, photos.updateContactPicM(4, big.getPath() + ".none", 0));
        assertEquals(7, photos.updateContactPicM(4, big.getPath(), 0));
        assertEquals(5, photos.updateContactPicM(4, big.getPath(), 2));
    }

    @Test
    public void formatsForTheEngine() throws Exception {
        RingtoneSetting ringtones = RingtoneSetting.instance;
        assertEquals("0:59", ringtones.formatLongToTimeStr(59_000L));
        assertEquals("1:00", ringtones.formatLongToTimeStr(60_000L));
        assertEquals("1.5MB", ringtones.formatByteToSizeStr(1536 * 1024));
        assertEquals(0, ringtones.fileExit(""));

        DeviceRows.install("call_log");
        ContentValues call = new ContentValues();
        call.put("number", "10086");
        call.put("date", 1_700_000_000_000L);
        call.put("duration", 3600);
        activity.getContentResolver().insert(Uri.parse("content://call_log/calls"), call);
        Calls calls = new Calls();
        calls.start();
        Device.awaitEngine("libSVG: Calls.finishCalls(1)");
        assertEquals("1时0分0秒", calls.getDuration(1));
    }

    @Test
    public void pictureErrorsAndCancels() {
        DeviceRows.install("media");
        ShadowActivity screen = shadowOf(activity);
        SVGSysCapability pictures = SVGSysCapability.instance;
        File dir = activity.getCacheDir();
        pictures.callCamera(dir.getPath());
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        pictures.callCamera(dir.getPath(), 10, 10);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        pictures.callGallery(dir.getPath(), 10, 10);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("libSVG: SVGSysCapability.sendPathAndCodeFCamera(, Getpic_FromCamera_Error)\n"
                + "libSVG: SVGSysCapability.sendPathAndCodeFCamera(, Getpic_FromCamera_Cancel)\n"
                + "libSVG: SVGSysCapability.sendPathAndCodeFGallery(, Getpic_FromGallery_Error)\n",
                MainApp.engineCalls());
    }
}
