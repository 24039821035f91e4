package com.calletix;

import static com.calletix.Engine.find;
import static com.calletix.Engine.open;
import static com.calletix.Engine.rows;
import static com.calletix.Engine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.huawei.android.tiantianring.ConnecttoServerTask;
import com.huawei.android.tiantianring.ExternCtrlOpt;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.XMPPTool;

import host.MainApp;
import host.server.StandInServer;

import java.util.Arrays;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * N1: XMPPTool logs in to the prosody stand-in with the account of the "AddressList" init data,
 * reads the roster and relays a contact's presence to that overlay, which shows it on the
 * contact's row. The run registers the accounts and a second client (the contact) publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppPresenceJobTest {

    private static final String ME = "13800009999";
    /** 张三 and 李四 of ContactsRows.three() */
    private static final String ZHANG = "13800000001";
    private static final String LI = "13900000002";

    private MainActivity activity;
    private ExternCtrlOpt opt;
    private ListView list;
    private XMPPConnection zhang;
    private StandInServer server;

    @BeforeClass
    public static void accounts() throws Exception {
        Process p = new ProcessBuilder("bash", "stubs/prosody/start.sh", ME, "pw", ZHANG, "pw", LI, "pw")
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        // each contact and ME on each other's roster (the server keeps it)
        XMPPConnection me = login(ME, "setup");
        for (String contact : new String[] {ZHANG, LI}) {
            XMPPConnection other = login(contact, "setup");
            other.getRoster().createEntry(ME + "@localhost", ME, null);
            me.getRoster().createEntry(contact + "@localhost", contact, null);
            long end = System.currentTimeMillis() + 10000;
            while (!both(me.getRoster(), contact) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(both(me.getRoster(), contact));
            other.disconnect();
        }
        me.disconnect();
    }

    @Before
    public void start() throws Exception {
        // a failed login of an earlier test retries on its own thread until it finds no XMPPTool:
        // it ends before this test makes one
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().equals(ConnecttoServerTask.class.getName()))) {
                t.join(20000);
            }
        }
        ReflectionHelpers.setStaticField(ConnecttoServerTask.class, "m_IsTrying", false);
        server = StandInServer.start(0);
        ContactsRows.install();
        ContactsRows.three();
        activity = MainApp.start();
        opt = Engine.opt(activity);
        list = find(open(opt, "AddressList"), ListView.class);
        until("contacts shown", () -> rows(list).size() == 3);
        opt.sendMsgToExternCtrl("AddressList", "{\"3\":\"Meeting\"}", 20012);
        zhang = login(ZHANG, "phone");
        // the engine hands over the init data (20001) and asks for the contacts sync (20004)
        opt.sendMsgToExternCtrl("AddressList", Engine.initData(ME, server.port()).replace("\"imhost\":\"127.0.0.1\"",
                "\"imhost\":\"localhost\""), 20001);
        opt.sendMsgToExternCtrl("AddressList", "", 20004);
        until("logged in", () -> logins() == 1);
    }

    @After
    public void stop() {
        zhang.disconnect();
        MainApp.stop();
        // the contacts sync's replies stay out of later tests' engine calls
        MainApp.clearEngineCalls();
        server.stop();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        new ProcessBuilder("bash", "-c", "p=$(cat \"${PROSODY_DIR:-/tmp/tiantianring-prosody}/prosody.pid\") && kill $p"
                + " && while kill -0 $p 2>/dev/null; do sleep 0.1; done").inheritIO().start().waitFor();
    }

    @Test
    public void loginRosterPresenceOnItsRowMissedCallAndClose() throws Exception {
        XMPPTool xmpp = MainActivity.getXmppTool();
        assertEquals(ME + "@localhost/mclient", connection(xmpp).getUser());
        assertEquals("<resp><item><id>" + ZHANG + "@localhost</id><subscription>both</subscription></item>"
                + "<item><id>" + LI + "@localhost</id><subscription>both</subscription></item></resp>",
                sorted(xmpp.getRosterInfo()));
        zhang.sendPacket(scene("3", "Meeting", "Song"));
        until("presence shown", () -> rows(list).contains("张三|Meeting"));
        // prosody may hand the attributes on in any order
        String kept = activity.getSharedPreferences("statusShare", 0).getString("008613800000001", "");
        assertTrue(kept, kept.matches("(?s).*<scenestatus (id=\"3\" name=\"Meeting\"|name=\"Meeting\" id=\"3\") />.*"));

        // a missed-call notice in a chat message (1001) reaches the missed-call table
        Message call = new Message(ME + "@localhost/mclient", Message.Type.chat);
        call.setBody("missed call");
        call.addExtension(new PacketExtension() {
            public String getElementName() {
                return "call";
            }

            public String getNamespace() {
                return "jabber:client";
            }

            public String toXML() {
                return "<call caller=\"" + ZHANG + "\" time=\"20261217093000\" filename=\"vm1.amr\"/>";
            }
        });
        zhang.sendPacket(call);
        until("missed call stored", () -> Engine.db(activity, "select phoneName, time, fileName from miss_caller")
                .equals(Arrays.asList(ZHANG + "|20261217093000|vm1.amr")));

        // closing the overlay ends the session
        XMPPConnection live = connection(xmpp);
        opt.destroy("AddressList");
        assertFalse(live.isConnected());
    }

    @Test
    public void reconnectOnNetworkChangeTickCloseAndSparkPresencesLeftOut() throws Exception {
        XMPPTool xmpp = MainActivity.getXmppTool();
        ConnecttoServerTask first = xmpp.m_ConnectTask;
        XMPPConnection before = connection(xmpp);
        // a client named Spark is not relayed
        XMPPConnection spark = login(LI, "Spark");
        spark.sendPacket(scene("3", "Meeting", "Song"));
        Thread.sleep(300);
        zhang.sendPacket(scene("3", "Meeting", "Song"));
        until("presence shown", () -> rows(list).contains("张三|Meeting"));
        assertTrue(rows(list).contains("李四"));
        spark.disconnect();

        // the same network again changes nothing; another one reconnects
        network(ConnectivityManager.TYPE_WIFI, "WIFI", null);
        assertEquals(first, xmpp.m_ConnectTask);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmnet");
        assertNotSame(first, xmpp.m_ConnectTask);
        assertFalse(before.isConnected());
        until("reconnected", () -> logins() == 2);
        zhang.sendPacket(scene("0", "", "Rain"));
        until("presence after reconnect", () -> rows(list).contains("张三|Rain"));

        xmpp.SendTick();
        assertTrue(ShadowLog.getLogsForTag("XMPPTOOL").stream()
                .anyMatch(l -> l.msg.equals("XMPPTool---- send heartBeatpacket")));
        XMPPConnection live = connection(xmpp);
        assertTrue(live.isConnected());
        xmpp.CloseConnection();
        assertNull(xmpp.m_ConnectTask);
        assertFalse(live.isConnected());
        until("contact sees ME leave", () -> !zhang.getRoster().getPresence(ME + "@localhost").isAvailable());
        xmpp.SendTick();
    }

    // ---- helpers ----

    private static XMPPConnection login(String user, String resource) throws Exception {
        ConnectionConfiguration cfg = new ConnectionConfiguration("localhost", 5222);
        cfg.setSendPresence(true);
        XMPPConnection c = new XMPPConnection(cfg);
        c.connect();
        c.login(user, "pw", resource);
        return c;
    }

    private static boolean both(Roster roster, String contact) {
        RosterEntry e = roster.getEntry(contact + "@localhost");
        return e != null && e.getType() == org.jivesoftware.smack.packet.RosterPacket.ItemType.both;
    }

    /** a presence with the scene extension as a phone client publishes it */
    private static Presence scene(String id, String name, String ring) {
        ConnecttoServerTask.PresencePackExtension ext = new ConnecttoServerTask.PresencePackExtension();
        ext.SetPhoteUrl("http://127.0.0.1:18080/media/p.png");
        ext.SetScenestatus("<scenestatus id=\"" + id + "\" name=\"" + name + "\"/>");
        ext.setContent("<content id=\"6001\" name=\"" + ring + "\" provider=\"cmcc\" singer=\"Ann\"/>");
        Presence p = new Presence(Presence.Type.available);
        p.setStatus("online");
        p.addExtension(ext);
        return p;
    }

    /** the client's successful logins so far (it then listens for presences) */
    private static long logins() {
        return ShadowLog.getLogsForTag("XMPPTOOL").stream()
                .filter(l -> l.msg.equals("XMPPTool----create XMPPConnection success.")).count();
    }

    private static XMPPConnection connection(XMPPTool xmpp) {
        ConnecttoServerTask task = xmpp.m_ConnectTask;
        return task == null ? null : ReflectionHelpers.getField(task, "m_Connection");
    }

    /** roster items in id order (the server gives them in any order) */
    private static String sorted(String roster) {
        String[] items = roster.replace("<resp>", "").replace("</resp>", "").split("(?=<item>)");
        Arrays.sort(items);
        return "<resp>" + String.join("", items) + "</resp>";
    }

    private void network(int type, String name, String extra) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        ReflectionHelpers.setField(info, "mExtraInfo", extra);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainApp.idle(0);
    }
}
