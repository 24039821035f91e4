package com.calletix;

import static com.calletix.Engine.find;
import static com.calletix.Engine.open;
import static com.calletix.Engine.reply;
import static com.calletix.Engine.rows;
import static com.calletix.Engine.texts;
import static com.calletix.Engine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.android.tiantianring.ExternCtrlFactory;
import com.huawei.android.tiantianring.ExternCtrlOpt;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.R;

import host.MainApp;
import host.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the overlays rest on: search by name, number and pinyin initials, index letters and
 * order, the engine's JSON and XML messages, the CAB sync diffs and the missed-call times.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayRulesTest {

    private MainActivity activity;
    private ExternCtrlOpt opt;
    private View view;
    private ListView list;

    @Before
    public void start() {
        ContactsRows.install();
        ContactsRows.three();
        ContactsRows.put(5, "9号", "号", "9", "1", "13500000006");
        activity = MainApp.start();
        opt = Engine.opt(activity);
        list = Engine.contactList(opt, activity, 4);
        view = ExternCtrlFactory.getExternCtrlInstance("AddressList").getCtrlView();
        MainApp.clearEngineCalls();
    }

    @After
    public void stop() {
        MainApp.stop();
    }

    private List<String> search(String text) {
        find(view, EditText.class).setText(text);
        return rows(list);
    }

    @Test
    public void searchMatchesNameNumberAlternateAndPinyin() {
        assertEquals(Arrays.asList("李四"), search("李"));
        assertEquals(Arrays.asList("张三"), search("1380"));
        assertEquals(Arrays.asList("李四"), search("1370000"));
        assertEquals(Arrays.asList("张三"), search("ZHANGS"));
        assertEquals(Arrays.asList("Alice Wang"), search("ali"));
        assertEquals(Arrays.asList("Alice Wang"), search("wang"));
        assertEquals(Collections.emptyList(), search("q"));
        assertTrue(texts(view).endsWith(activity.getString(R.string.contacts_notthiscontact)));
        assertEquals(4, search("").size());

        // the invite list filters with its own copy of the rules
        View invite = open(opt, "InviteAddressList");
        find(invite, EditText.class).setText("ls");
        assertEquals(Arrays.asList("李四"), rows(find(invite, ListView.class)));
    }

    @Test
    public void lettersSortAndIndexTheList() {
        assertEquals(Arrays.asList("Alice Wang", "李四", "张三", "9号"), rows(list));
        AddressListI addressList = (AddressListI) ExternCtrlFactory.getExternCtrlInstance("AddressList");
        // list rows count the search header: row 1 is the first contact
        assertEquals(2, addressList.getIndex("L", -2));
        assertEquals(2, addressList.getIndex("c", -2));
        assertEquals(3, addressList.getIndex("Y", -2));
        assertEquals(4, addressList.getIndex("#", -2));
    }

    @Test
    public void engineJsonMessages() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setSubscriberId("460001234567890");
        opt.sendMsgToExternCtrl("AddressList", Engine.initData("13800009999", 18080), 20001);
        InitDataInfo info = AddressListI.info;
        assertEquals(Arrays.asList("13800009999", "pw", "127.0.0.1", "18080", "127.0.0.1", "5222", "Join me", "cmcc"),
                Arrays.asList(info.getMsisdn(), info.getPassword(), info.getCabhost(), info.getCabport(),
                        info.getIm_host(), info.getIm_port(), info.getInvitesms(), info.getProvider()));
        assertEquals("http://127.0.0.1:18080/esg/updateaddressbook.do?sid=460001234567890", info.getEsgaddress());
        // a message missing a key is dropped whole
        opt.sendMsgToExternCtrl("AddressList", Engine.initData("13900000000", 18080).replace("\"account\"", "\"acct\""), 20001);
        assertSame(info, AddressListI.info);

        // scene names merge into the table
        opt.sendMsgToExternCtrl("AddressList", "{\"3\":\"Meeting\"}", 20012);
        opt.sendMsgToExternCtrl("AddressList", "{\"3\":\"Busy\",\"4\":\"Driving\"}", 20012);
        assertEquals("Busy", AddressListI.statusName.get("3"));
        assertEquals("Driving", AddressListI.statusName.get("4"));
    }

    @Test
    public void engineXmlMessages() {
        // a presence without a scene is dropped; one with a scene is kept and outlives the overlay
        activity.sendXMPPMsgToAllExternCtrls(1000, Engine.presence("13900000002", "3", "Meeting", "Song")
                .replaceAll("<scenestatus[^>]*>", ""));
        activity.sendXMPPMsgToAllExternCtrls(1000, Engine.presence("13800000001", "3", "Meeting", "Song"));
        until("presence shown and stored", () -> rows(list).contains("张三|Meeting")
                && AddressListI.getSenceContactList().size() == 1);
        assertEquals(Arrays.asList("008613800000001"),
                new ArrayList<String>(activity.getSharedPreferences("statusShare", 0).getAll().keySet()));
        opt.destroy("AddressList");
        list = Engine.contactList(opt, activity, 4);
        until("stored presence shown", () -> rows(list).contains("张三|Meeting"));

        // tone names keep their entities
        opt.sendMsgToExternCtrl("AddressList", "<resp><ptotal>1</ptotal><content><contact>13900000002</contact>"
                + "<tonecode>600903</tonecode><tonename>Rock &amp; Roll</tonename></content></resp>", 20015);
        assertTrue(rows(list).toString(), rows(list).contains("李四|Rock & Roll"));

        // the same missed call twice is kept once; one without a time is dropped
        String call = "<message><call caller=\"13900000002\" time=\"20240102030405\" filename=\"v.amr\"/></message>";
        activity.sendXMPPMsgToAllExternCtrls(1001, call);
        activity.sendXMPPMsgToAllExternCtrls(1001, call);
        activity.sendXMPPMsgToAllExternCtrls(1001, "<message><call caller=\"13800000001\"/></message>");
        activity.sendXMPPMsgToAllExternCtrls(1001, call.replace("0405", "0406"));
        until("missed calls kept", () -> AddressListI.getMissCallContactList().size() == 2);
        assertEquals("20240102030406", AddressListI.getMissCallContactList().get(1).getTime());
    }

    @Test
    public void syncSendsTheDifferencesToTheCabServer() {
        opt.sendMsgToExternCtrl("AddressList", "", 20004);
        assertEquals("has not got cab address", reply(10006));
        StandInServer cab = CabBook.start();
        try {
            opt.sendMsgToExternCtrl("AddressList", Engine.initData("13800009999", cab.port()), 20001);
            opt.sendMsgToExternCtrl("AddressList", "", 20004);
            assertEquals("0", reply(10005));
            // ids in upload order: Alice Wang 1, 李四 2, 张三 3, 9号 4
            assertEquals("三", ((Map<?, ?>) ((Map<?, ?>) cab.addressBooks().get("13800009999").contacts.get("3"))
                    .get("Name")).get("FirstName"));

            // with sync on, edits on the phone go up by themselves: a rename (new version) is
            // updated in place, a removal deleted, a new contact added; a number the server can't
            // take (* or #) is kept back
            MainApp.clearEngineCalls();
            ContactsRows.put(1, "张三丰", "三丰", "张", "2", "138 0000 0001");
            ContactsRows.remove(3);
            ContactsRows.put(4, "吴六", "六", "吴", "1", "13600000005");
            ContactsRows.put(6, "Bad", "Bad", "", "1", "*123#");
            ContactsRows.changed();
            assertEquals("0", reply(10005));
            assertEquals(Arrays.asList("2", "3", "4", "5"),
                    new ArrayList<Object>(new TreeSet<Object>(cab.addressBooks().get("13800009999").contacts.keySet())));
            assertEquals(Arrays.asList("9 号|008613500000006|", "吴 六|008613600000005|", "张 三丰|008613800000001|",
                    "李 四|008613900000002|008613700000003"), CabBook.contacts(cab, "13800009999"));

            MainApp.clearEngineCalls();
            opt.sendMsgToExternCtrl("AddressList", "", 20004);
            assertEquals("1", reply(10005));
        } finally {
            cab.stop();
        }
    }

    @Test
    public void missedCallTimesOfTodayAndThisWeek() {
        // yesterday and older dates: PrettyDateFormatTest
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        String today = f.format(now - 1000);
        assertEquals(today.substring(8, 10) + ":" + today.substring(10, 12),
                PrettyDateFormat.formatDateTime(today, activity));
        assertEquals(String.format("%tA", now - 3 * 86400000L),
                PrettyDateFormat.formatDateTime(f.format(now - 3 * 86400000L).substring(0, 8) + "120000", activity));
    }
}
