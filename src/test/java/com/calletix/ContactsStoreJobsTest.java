package com.calletix;

import static com.calletix.Engine.reply;
import static com.calletix.Engine.rows;
import static com.calletix.Engine.tap;
import static com.calletix.Engine.until;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.huawei.android.tiantianring.ExternCtrlOpt;
import com.huawei.android.tiantianring.MainActivity;

import host.MainApp;
import host.server.StandInServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs X4 and X9: the contacts kept in tiantianring.db and in the CAB server's address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsStoreJobsTest {

    private MainActivity activity;
    private ExternCtrlOpt opt;
    private ListView list;

    @Before
    public void start() {
        ContactsRows.install();
        ContactsRows.three();
        activity = MainApp.start();
        opt = Engine.opt(activity);
        list = Engine.contactList(opt, activity, 3);
    }

    @After
    public void stop() {
        MainApp.stop();
    }

    /** the rows of table contacts */
    private List<String> table() {
        return Engine.db(activity, "select lookupKey, contactName, phoneNumber, formatPhoneNumber, pinYinOfName,"
                + " firstLetterOfName, version, alternateMobiles from contacts order by lookupKey");
    }

    @Test
    public void x9ContactsScanIntoTableContactsAndFollowEdits() {
        assertEquals(Arrays.asList("1|张三|13800000001|008613800000001|ZHANGSAN|Z|1|",
                "2|李四|13900000002|008613900000002|LISI|L|1|13700000003",
                "3|Alice Wang|+8615000000004|008615000000004|AliceWang|A|1|"), table());
        // the overlay shows the table's copy: a contact without alternates reads back with none
        ReflectionHelpers.<Contacts>getStaticField(AddressListI.class, "contact").GetLocalDbContact();
        MainApp.idle(0);
        tap(list, "张三");
        assertEquals("{\"phones\":[{\"phoneNum\":\"008613800000001\",\"phoneNumShow\":\"13800000001\"}],"
                + "\"name\":\"张三\"}", reply(10001));

        // edits on the phone: a rename (new version), a removal and a new contact
        ContactsRows.put(1, "张三丰", "三丰", "张", "2", "138 0000 0001");
        ContactsRows.remove(3);
        ContactsRows.put(4, "吴六", "六", "吴", "1", "13600000005");
        ContactsRows.changed();
        until("edits shown", () -> rows(list).equals(Arrays.asList("李四", "吴六", "张三丰")));
        until("table follows", () -> table().equals(Arrays.asList(
                "1|张三丰|13800000001|008613800000001|ZHANGSANFENG|Z|2|",
                "2|李四|13900000002|008613900000002|LISI|L|1|13700000003",
                "4|吴六|13600000005|008613600000005|WULIU|W|1|")));
    }

    @Test
    public void x4ContactSyncWithTheCabServer() {
        StandInServer cab = CabBook.start();
        try {
            opt.sendMsgToExternCtrl("AddressList", Engine.initData("13800009999", cab.port()), 20001);
            opt.sendMsgToExternCtrl("AddressList", "", 20004);
            assertEquals("0", reply(10005));
            assertEquals(Arrays.asList("Wang Alice|008615000000004|", "张 三|008613800000001|",
                    "李 四|008613900000002|008613700000003"), CabBook.contacts(cab, "13800009999"));
            until("ESG told", () -> cab.updatedSids().size() == 1);

            MainApp.clearEngineCalls();
            opt.sendMsgToExternCtrl("AddressList", "", 20004);
            assertEquals("1", reply(10005));
        } finally {
            cab.stop();
        }
    }
}
