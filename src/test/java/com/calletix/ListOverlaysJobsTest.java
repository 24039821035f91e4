package com.calletix;

import static com.calletix.Engine.find;
import static com.calletix.Engine.open;
import static com.calletix.Engine.reply;
import static com.calletix.Engine.rows;
import static com.calletix.Engine.tap;
import static com.calletix.Engine.texts;
import static com.calletix.Engine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.android.tiantianring.ExternCtrlOpt;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.R;

import host.MainApp;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs X5-X8: the overlays that take their contacts from "AddressList": invite, scene,
 * missed-call and blacklist lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ListOverlaysJobsTest {

    private MainActivity activity;
    private ExternCtrlOpt opt;
    private ListView contacts;

    @Before
    public void start() {
        ContactsRows.install();
        ContactsRows.three();
        activity = MainApp.start();
        opt = Engine.opt(activity);
        contacts = Engine.contactList(opt, activity, 3);
        MainApp.clearEngineCalls();
    }

    @After
    public void stop() {
        MainApp.stop();
    }

    /** the button under view showing this text */
    private static Button button(View view, int text) {
        for (View v : view.getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(v.getResources().getString(text))) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + view.getResources().getString(text));
    }

    @Test
    public void x5InviteListSelectsAndInvites() {
        View view = open(opt, "InviteAddressList");
        ListView list = find(view, ListView.class);
        assertEquals(Arrays.asList("Alice Wang", "李四", "张三"), rows(list));
        opt.sendMsgToExternCtrl("InviteAddressList", "", 20009);
        assertEquals("1", reply(10007));

        tap(list, "李四");
        tap(list, "张三");
        assertEquals(R.drawable.contacts_bind_select, shadowOf(((InviteAddressAdapter.ViewHolder) Engine
                .row(list, "张三").getTag()).checkBox.getDrawable()).getCreatedFromResId());
        // the engine drops one (20010, by peopleId); the others are invited
        opt.sendMsgToExternCtrl("InviteAddressList", "2", 20010);
        button(view, R.string.contacts_invite).performClick();
        assertEquals("{\"contacts\":[{\"peopleId\":\"1\",\"name\":\"张三\",\"phoneNum\":[{\"phone\":\"13800000001\"}]}]}",
                reply(10009));

        button(view, R.string.contacts_cancel).performClick();
        assertEquals("", reply(10002));
        // 20005 empties the search box and the selection
        tap(list, "张三");
        EditText search = find(view, EditText.class);
        search.setText("z");
        assertEquals(Arrays.asList("张三"), rows(list));
        opt.sendMsgToExternCtrl("InviteAddressList", "", 20005);
        assertEquals("", search.getText().toString());
        assertEquals(3, rows(list).size());
        button(view, R.string.contacts_invite).performClick();
        assertEquals(activity.getString(R.string.contacts_notselectfriend), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Engine.replies(10009).size());
    }

    @Test
    public void x6SceneListShowsContactsWithPresence() {
        activity.sendXMPPMsgToAllExternCtrls(1000, Engine.presence("13800000001", "3", "Meeting", "Song"));
        View view = open(opt, "SceneAddressList");
        ListView list = find(view, ListView.class);
        until("scene list", () -> rows(list).equals(Arrays.asList("张三|Meeting")));

        tap(list, "张三");
        assertEquals("{\"phones\":[{\"scenstatusId\":\"3\",\"scenstatus\":\"Meeting\",\"ringContents\":"
                + "[{\"id\":\"6001\",\"name\":\"Song\",\"singer\":\"Ann\",\"provider\":\"cmcc\"}],"
                + "\"phoneNum\":\"008613800000001\",\"phoneNumShow\":\"13800000001\"}],\"name\":\"张三\"}",
                reply(10001));
        assertEquals(1, AddressListI.curPeopleId);
        // a tap on the search header row is no contact
        list.performItemClick(list.getChildAt(0), 0, 0);

        // while the engine shows that contact (20006), a new presence re-sends it
        opt.sendMsgToExternCtrl("SceneAddressList", "", 20006);
        MainApp.clearEngineCalls();
        activity.sendXMPPMsgToAllExternCtrls(1000, Engine.presence("13800000001", "4", "Driving", "Song"));
        assertTrue(reply(10001).contains("\"scenstatusId\":\"4\",\"scenstatus\":\"Driving\""));
        until("scene list follows", () -> rows(list).equals(Arrays.asList("张三|Driving")));
    }

    @Test
    public void x7MissedCallListShowsNoticesAndTaps() {
        View view = open(opt, "MissedCallsRecordsList");
        ListView list = find(view, ListView.class);
        assertEquals(activity.getString(R.string.contacts_notmissedcallrecord), texts(view));

        String yesterday = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() - 86400000L) + "120000";
        activity.sendXMPPMsgToAllExternCtrls(1001, "<message><call caller=\"13900000002\" time=\""
                + yesterday + "\" filename=\"v.amr\"/></message>");
        String row = "李四|13900000002|" + activity.getString(R.string.missed_calls_yesterday);
        until("missed call shown", () -> rows(list).equals(Arrays.asList(row)));

        tap(list, "李四");
        assertEquals("{\"phones\":[{\"phoneNum\":\"13900000002\"}],\"name\":\"李四\"}", reply(10001));

        // opened again later, the list starts with the calls already noticed
        opt.destroy("MissedCallsRecordsList");
        assertEquals(Arrays.asList(row), rows(find(open(opt, "MissedCallsRecordsList"), ListView.class)));
    }

    @Test
    public void x8BlacklistSelectsAndSaves() {
        View view = open(opt, "AddressListBlackList");
        ListView list = find(view, ListView.class);
        opt.sendMsgToExternCtrl("AddressListBlackList", "", 20013);
        // numbers the service already blocks (20014)
        opt.sendMsgToExternCtrl("AddressListBlackList", "13800000001", 20014);
        assertEquals("1", reply(10011));
        assertEquals(Arrays.asList("Alice Wang|+8615000000004", "李四|13900000002", "张三|13800000001"), rows(list));

        tap(list, "李四");
        view.findViewById(R.id.btnAllSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        String[] parts = reply(10012).split("#", -1);
        assertEquals("", parts[0]);
        assertEquals(set("13900000002,13700000003"), set(parts[1]));
        assertEquals(set("13900000002,13700000003,13800000001"), set(parts[2]));

        // 20005 clears the selection: the service's number is then to be removed
        opt.sendMsgToExternCtrl("AddressListBlackList", "", 20005);
        MainApp.idle(50);
        MainApp.clearEngineCalls();
        view.findViewById(R.id.btnAllSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals("13800000001##", reply(10012));

        // contacts added on the phone, more than the screen shows, reach the list; select all takes
        // every one in, drawn or not
        HashSet<String> all = set("13900000002,13700000003,13800000001,+8615000000004,13600000005");
        ContactsRows.put(4, "赵六", "六", "赵", "1", "13600000005");
        for (int i = 10; i < 36; i++) {
            ContactsRows.put(i, "Guest " + i, "Guest", String.valueOf(i), "1", "135000000" + i);
            all.add("135000000" + i);
        }
        ContactsRows.changed();
        until("contacts added", () -> contacts.getCount() - contacts.getHeaderViewsCount() == 30);
        view.findViewById(R.id.btnSelectAll).performClick();
        assertTrue(rows(list).size() < 30);
        assertEquals(30, list.getCount() - list.getHeaderViewsCount());
        MainApp.clearEngineCalls();
        view.findViewById(R.id.btnAllSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        parts = reply(10012).split("#", -1);
        assertEquals(all, set(parts[2]));
    }

    private static HashSet<String> set(String csv) {
        List<String> l = Arrays.asList(csv.split(","));
        return new HashSet<String>(l);
    }
}
