package com.calletix;

import static com.calletix.Engine.find;
import static com.calletix.Engine.reply;
import static com.calletix.Engine.rows;
import static com.calletix.Engine.tap;
import static com.calletix.Engine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.android.tiantianring.ExternCtrlFactory;
import com.huawei.android.tiantianring.ExternCtrlOpt;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.R;

import host.MainApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs X1-X3: ExternCtrlOpt as the engine calls it, the "AddressList" overlay and its messages. */
@RunWith(RobolectricTestRunner.class)
public class AddressListJobsTest {

    private MainActivity activity;
    private ExternCtrlOpt opt;

    @Before
    public void start() {
        ContactsRows.install();
        ContactsRows.three();
        activity = MainApp.start();
        opt = Engine.opt(activity);
        MainApp.clearEngineCalls();
    }

    @After
    public void stop() {
        MainApp.stop();
    }

    @Test
    public void x1ExternCtrlOptHostsNamedControlsAndRelaysTheirReplies() {
        AbsoluteLayout host = (AbsoluteLayout) activity.findViewById(R.id.externctrl);
        int before = host.getChildCount();
        opt.init("NoSuchControl");
        opt.init("InviteAddressList");
        assertEquals(before + 1, host.getChildCount());
        ViewGroup wrapper = (ViewGroup) host.getChildAt(before);
        View ctrl = wrapper.getChildAt(0);
        assertEquals(View.INVISIBLE, ctrl.getVisibility());

        opt.draw("InviteAddressList", 10, 20, -1, 300);
        MainApp.idle(50);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) wrapper.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, ViewGroup.LayoutParams.MATCH_PARENT, 300),
                Arrays.asList(lp.x, lp.y, lp.width, lp.height));
        assertEquals(View.VISIBLE, ctrl.getVisibility());
        opt.showView("InviteAddressList", false);
        assertEquals(View.INVISIBLE, ctrl.getVisibility());
        opt.showView("InviteAddressList", true);
        assertEquals(View.VISIBLE, ctrl.getVisibility());

        opt.setFocus("InviteAddressList", true);
        assertTrue(ctrl.hasFocus());
        // the search box taking focus tells the engine (10003)
        find(ctrl, EditText.class).requestFocus();
        assertEquals("", reply(10003));
        // "is the invite list empty?" (20009) -> 10007, "0" before any contact is loaded
        opt.sendMsgToExternCtrl("InviteAddressList", "", 20009);
        assertEquals("0", reply(10007));
        assertTrue(MainApp.engineCalls().contains("libSVG: SendMsg.sendExternCtrlMsgToRegister(522, "
                + "<externalCtrlCallback><id>10007</id><content>0</content></externalCtrlCallback>)"));

        opt.destroy("InviteAddressList");
        assertEquals(before, host.getChildCount());
        assertNull(ExternCtrlFactory.getExternCtrlInstance("InviteAddressList"));
    }

    @Test
    public void x2ContactListSearchTapRingsDialogsAndHelp() {
        ListView list = Engine.contactList(opt, activity, 3);
        assertEquals(Arrays.asList("Alice Wang", "李四", "张三"), rows(list));
        View view = ExternCtrlFactory.getExternCtrlInstance("AddressList").getCtrlView();

        EditText search = find(view, EditText.class);
        search.setText("zs");
        assertEquals(Arrays.asList("张三"), rows(list));
        search.setText("");
        assertEquals(3, rows(list).size());

        tap(list, "张三");
        assertEquals("{\"phones\":[{\"phoneNum\":\"008613800000001\",\"phoneNumShow\":\"13800000001\"}],"
                + "\"name\":\"张三\"}", reply(10001));

        // per-number ring tones (20015): shown on the row and added to the contact's JSON
        opt.sendMsgToExternCtrl("AddressList", "<resp><ptotal>1</ptotal><updateflag>0</updateflag><content>"
                + "<contact>13900000002</contact><provider>cmcc</provider><province>bj</province>"
                + "<tonecode>600902</tonecode><tonename>Spring</tonename></content></resp>", 20015);
        assertEquals(Arrays.asList("Alice Wang", "李四|Spring", "张三"), rows(list));
        tap(list, "李四");
        assertEquals("{\"phones\":[{\"ringContents\":[{\"id\":\"600902\",\"name\":\"Spring\",\"singer\":\"\","
                + "\"provider\":\"cmcc\"}],\"phoneNum\":\"008613900000002\",\"phoneNumShow\":\"13900000002\"},"
                + "{\"phoneNum\":\"008613700000003\",\"phoneNumShow\":\"13700000003\"}],\"name\":\"李四\"}",
                reply(10001));

        // 20003 redraws the list and notes it in the engine's log
        opt.sendMsgToExternCtrl("AddressList", "", 20003);
        assertTrue(MainApp.engineCalls().contains("libSVG: Contacts.sWriteInfo(AddressAdapter:--CONTACTS_FLUSHVIEW--20003)"));
        // 20006/20007: the engine's contact page opens and closes
        opt.sendMsgToExternCtrl("AddressList", "", 20006);
        assertTrue(AddressListI.isEnterView);
        opt.sendMsgToExternCtrl("AddressList", "", 20007);
        assertFalse(AddressListI.isEnterView);

        // status sharing dialog (20016): tick "awake", enter -> 10013 "0,0"
        opt.sendMsgToExternCtrl("AddressList", "", 20016);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogCheck).performClick();
        dialog.findViewById(R.id.dialogenter).performClick();
        assertEquals("0,0", reply(10013));
        assertFalse(dialog.isShowing());

        // help view (20017) at left;top;width;height, its button -> 10014
        opt.sendMsgToExternCtrl("AddressList", "10;20;300;120", 20017);
        Dialog help = ShadowDialog.getLatestDialog();
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) help.findViewById(R.id.imageView1)
                .getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 120), Arrays.asList(lp.x, lp.y, lp.width, lp.height));
        help.findViewById(R.id.button1).performClick();
        assertEquals("", reply(10014));
        assertFalse(help.isShowing());
    }

    @Test
    public void x3PresenceUpdatesAndMissedCallNotices() {
        ListView list = Engine.contactList(opt, activity, 3);

        // scene names (20012) name the scene a presence announces
        opt.sendMsgToExternCtrl("AddressList", "{\"3\":\"Meeting\"}", 20012);
        activity.sendXMPPMsgToAllExternCtrls(1000, Engine.presence("13800000001", "3", "m", "Song"));
        // a standard scene (0) shows the presence's ring instead
        activity.sendXMPPMsgToAllExternCtrls(1000, Engine.presence("+8613900000002", "0", "", "Rain"));
        // the scene and invite lists are cut last
        until("presences shown", () -> rows(list).equals(Arrays.asList("Alice Wang", "李四|Rain", "张三|Meeting"))
                && AddressListI.getSenceContactList().size() == 2 && AddressListI.getInviteContactList().size() == 1);
        assertEquals(Engine.presence("13800000001", "3", "m", "Song"), activity
                .getSharedPreferences("statusShare", 0).getString("008613800000001", null));

        activity.sendXMPPMsgToAllExternCtrls(1001, "<message from=\"13900000002@localhost\">"
                + "<call caller=\"13900000002\" time=\"20240102030405\" filename=\"v.amr\"/></message>");
        until("missed call stored", () -> AddressListI.getMissCallContactList().size() == 1);
        MissCallContactInfo missed = AddressListI.getMissCallContactList().get(0);
        assertEquals("李四", missed.getContactName());
        assertEquals("0", missed.getPresenceInfo().getScenestatusId());
        assertEquals(Arrays.asList("13900000002|20240102030405|v.amr"),
                Engine.db(activity, "select phoneName, time, fileName from miss_caller"));
    }
}
