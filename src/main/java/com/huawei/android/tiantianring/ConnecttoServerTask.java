/*
 * Opens and maintains an XMPP client session with the Smack library and forwards presence updates
 * and chat messages to XMPPTool through MainActivity.getXmppTool(). run connects, logs in and
 * registers parsers for the custom scenesrbt and call extensions. It then sends an initial
 * available presence and attaches the presence and chat listeners. On failure it waits for a
 * network and then replaces the shared m_ConnectTask with a fresh task on a new thread.
 * ReconnectServer checks the static m_IsTrying flag under XMPPTool.lock before starting a new
 * task.
 */
package com.huawei.android.tiantianring;

import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class ConnecttoServerTask implements Runnable {
    /**
     * Static, so every task instance shares it: set false after a successful run, true after a
     * failure or once ReconnectServer has started a new task.
     */
    public static boolean m_IsTrying = false;
    private String LOGTAG = "XMPPTOOL";
    private XMPPConnection m_Connection = null;
    private String m_DefaultResource = "mclient";
    /**
     * getPresence drops presence packets whose sender contains this text.
     */
    private String m_FilterResource = "Spark";
    private String m_LoginName = "admin";
    private String m_LoginPassword = "admin";
    /**
     * Built in the constructor and nulled by CloseConnection; getPresence passes it to
     * addPacketListener so that listener receives only Presence packets.
     */
    private PacketFilter m_PresenceFilter = null;
    private int m_Port = 5222;
    private String m_host = "127.0.0.1";

    /**
     * Serialises to a single space, which is whitespace on the stream rather than an XML stanza;
     * SendTick sends it as a heartbeat.
     */
    private class HeartBeatPacket extends Packet {
        private HeartBeatPacket() {
        }

        public String toXML() {
            return " ";
        }
    }

    /**
     * Holds a parsed scenesrbt element: the photo URL as plain text, plus scenestatus and content
     * children, each stored as a rebuilt self-closing XML string. The status and content setters
     * append, so repeated calls accumulate rather than replace.
     */
    public static class PresencePackExtension implements PacketExtension {
        public static final String ELEMENT = "scenesrbt";
        public static final String NAMESPACE = "jabber:client";
        private StringBuffer content = new StringBuffer();
        private String photoUrl;
        private StringBuffer scenestatusAtt = new StringBuffer();

        public String getContent() {
            return this.content.toString();
        }

        public void setContent(String content) {
            this.content.append(content);
        }

        public void SetPhoteUrl(String URL) {
            this.photoUrl = URL;
        }

        public String getPhotoUrl() {
            return this.photoUrl;
        }

        public void SetScenestatus(String state) {
            this.scenestatusAtt.append(state);
        }

        public String GetScenestatus() {
            return this.scenestatusAtt.toString();
        }

        public String getElementName() {
            return "scenesrbt";
        }

        public String getNamespace() {
            return "jabber:client";
        }

        /**
         * Rebuilds the element with the photo URL escaped, the status inserted as stored and the
         * content wrapped in ringcontents; the stored fragments already had their attribute values
         * escaped during parsing.
         */
        public String toXML() {
            return ConnecttoServerTask.createContinueString("<", "scenesrbt", ">", "<photourl>", StringUtils.escapeForXML(getPhotoUrl()), "</photourl>", GetScenestatus(), "<ringcontents>", getContent(), "</ringcontents>", "</", "scenesrbt", ">");
        }
    }

    public static class PresencePacketExtensionProvider implements PacketExtensionProvider {
        /**
         * Smack calls this with the parser at the scenesrbt start tag. It advances until the
         * scenesrbt END_TAG (event 3) and handles each START_TAG (event 2) named photourl,
         * scenestatus or content, skipping all others. For example <scenestatus a="1"/> is stored
         * as <scenestatus a="1" />. Each content tag appends another element, so several of them
         * end up concatenated.
         */
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            PresencePackExtension packet = new PresencePackExtension();
            while (true) {
                int eventType = parser.next();
                if (eventType != 2) {
                    if (eventType == 3 && "scenesrbt".equals(parser.getName())) {
                        return packet;
                    }
                    continue;
                }
                if ("photourl".equals(parser.getName())) {
                    packet.SetPhoteUrl(parser.nextText());
                } else if ("scenestatus".equals(parser.getName())) {
                    packet.SetScenestatus(ConnecttoServerTask.createContinueString("<", parser.getName(), " "));
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        packet.SetScenestatus(ConnecttoServerTask.createContinueString(parser.getAttributeName(i), "=\"", StringUtils.escapeForXML(parser.getAttributeValue(i)), "\" "));
                    }
                    packet.SetScenestatus("/>");
                } else if ("content".equals(parser.getName())) {
                    packet.setContent(ConnecttoServerTask.createContinueString("<", parser.getName(), " "));
                    for (int i2 = 0; i2 < parser.getAttributeCount(); i2++) {
                        packet.setContent(ConnecttoServerTask.createContinueString(parser.getAttributeName(i2), "=\"", StringUtils.escapeForXML(parser.getAttributeValue(i2)), "\" "));
                    }
                    packet.setContent("/>");
                }
            }
        }
    }

    /**
     * Keeps a call element only as its rebuilt self-closing XML string, which toXML returns
     * unchanged.
     */
    public static class CallPackExtension implements PacketExtension {
        private StringBuffer content = new StringBuffer();

        public String getElementName() {
            return "call";
        }

        public String getNamespace() {
            return "jabber:client";
        }

        public String toXML() {
            return this.content.toString();
        }
    }

    public static class CallPacketExtensionProvider implements PacketExtensionProvider {
        /**
         * Reads the attributes from the current start tag first, then skips events up to the call
         * end tag, discarding any child content: <call id="7">x</call> becomes <call id="7" />.
         */
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            CallPackExtension packet = new CallPackExtension();
            packet.content.append(ConnecttoServerTask.createContinueString("<", parser.getName(), " "));
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                packet.content.append(ConnecttoServerTask.createContinueString(parser.getAttributeName(i), "=\"", StringUtils.escapeForXML(parser.getAttributeValue(i)), "\" "));
            }
            packet.content.append("/>");
            // The body is empty because the loop condition itself consumes the parser events.
            while (parser.next() != 3 || !"call".equals(parser.getName())) {
            }
            return packet;
        }
    }

    ConnecttoServerTask(String HostName, int Port, String LoginName, String LoginPassword) {
        this.m_host = HostName;
        this.m_Port = Port;
        this.m_LoginName = LoginName;
        this.m_LoginPassword = LoginPassword;
        this.m_PresenceFilter = new PacketTypeFilter(Presence.class);
    }

    /**
     * Disconnect errors are logged and swallowed, and both fields are nulled either way; callers
     * build a new task for the next attempt.
     */
    void CloseConnection() {
        try {
            if (this.m_Connection != null && this.m_Connection.isConnected()) {
                this.m_Connection.disconnect();
            }
        } catch (Exception e) {
            Log.i(this.LOGTAG, "XMPPTool---- CloseConnection disconnect error");
        }
        this.m_Connection = null;
        this.m_PresenceFilter = null;
    }

    XMPPConnection getConnection() {
        return this.m_Connection;
    }

    public void run() {
        try {
            ConnectionConfiguration connConfig = new ConnectionConfiguration(this.m_host, this.m_Port);
            // TLS is used when the server offers it and login goes through SASL; automatic
            // presence is off, so the presence sent below, with its optional init status, is the
            // first one the server sees.
            connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connConfig.setSASLAuthenticationEnabled(true);
            connConfig.setCompressionEnabled(false);
            connConfig.setReconnectionAllowed(true);
            connConfig.setSendPresence(false);
            this.m_Connection = new XMPPConnection(connConfig);
            this.m_Connection.connect();
            this.m_Connection.login(this.m_LoginName, this.m_LoginPassword, this.m_DefaultResource);
            // The providers go into Smack's global ProviderManager before the listeners are
            // attached, so scenesrbt and call extensions in the jabber:client namespace are parsed
            // by the classes above.
            ProviderManager.getInstance().addExtensionProvider("scenesrbt", "jabber:client", new PresencePacketExtensionProvider());
            ProviderManager.getInstance().addExtensionProvider("call", "jabber:client", new CallPacketExtensionProvider());
            this.m_Connection.addConnectionListener(new ConnectionListener() {
                public void connectionClosed() {
                    Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool---- connectionClosed");
                }

                // An error close triggers this task's own reconnect path, which builds a new task
                // and thread, in addition to any reconnection Smack attempts.
                public void connectionClosedOnError(Exception e) {
                    Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool---- connectionClosedOnError---reconnect");
                    ConnecttoServerTask.this.ReconnectServer();
                }

                public void reconnectingIn(int seconds) {
                    Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool---- reconnectingIn");
                }

                public void reconnectionFailed(Exception e) {
                    Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool----reconnectionFailed");
                }

                public void reconnectionSuccessful() {
                    Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool---- reconnectionSuccessful");
                }
            });
            Thread.sleep(500);
            // The roster is handed to XMPPTool before the first presence is sent and parsed after
            // it, and all subscription requests are accepted automatically.
            Roster roster = this.m_Connection.getRoster();
            MainActivity.getXmppTool().setRosterInfo(roster);
            roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            Presence FirstPresence = new Presence(Presence.Type.available);
            if (!MainActivity.getXmppTool().m_IsCacheInfo) {
                FirstPresence.setStatus("init");
            }
            this.m_Connection.sendPacket(FirstPresence);
            MainActivity.getXmppTool().parseRosterInfo();
            getPresence();
            getMesage();
            Log.i(this.LOGTAG, "XMPPTool----create XMPPConnection success.");
            m_IsTrying = false;
        } catch (Exception e) {
            m_IsTrying = true;
            Log.i(this.LOGTAG, "XMPPTool----create XMPPConnection fail.");
            CloseConnection();
            e.printStackTrace();
            try {
                // wait until a network connection is available again
                while ("".equals(MainActivity.getXmppTool().GetConnectedApnName())) {
                    Log.i(this.LOGTAG, "XMPPTool-----no have net");
                    Thread.sleep(10000);
                }
                Log.i(this.LOGTAG, "XMPPTool-----have net");
                Thread.sleep(5000);
                // The shared task is closed and replaced, so the next attempt runs on a new thread
                // and this one ends.
                if (MainActivity.getXmppTool().m_ConnectTask != null) {
                    MainActivity.getXmppTool().m_ConnectTask.CloseConnection();
                    MainActivity.getXmppTool().m_ConnectTask = null;
                }
                MainActivity.getXmppTool().m_ConnectTask = new ConnecttoServerTask(this.m_host, this.m_Port, this.m_LoginName, this.m_LoginPassword);
                new Thread(MainActivity.getXmppTool().m_ConnectTask).start();
            } catch (InterruptedException e1) {
                Log.e(this.LOGTAG, "get xmpp connection thread interrupted", e1);
                if (MainActivity.getXmppTool().m_ConnectTask != null) {
                    MainActivity.getXmppTool().m_ConnectTask.CloseConnection();
                    MainActivity.getXmppTool().m_ConnectTask = null;
                }
                MainActivity.getXmppTool().m_ConnectTask = new ConnecttoServerTask(this.m_host, this.m_Port, this.m_LoginName, this.m_LoginPassword);
                new Thread(MainActivity.getXmppTool().m_ConnectTask).start();
            }
        }
    }

    /**
     * The check and the new task happen under XMPPTool.lock, so concurrent callers such as the
     * connection listener and SendTick start at most one task through this method until a later
     * run resets the flag.
     */
    public void ReconnectServer() {
        synchronized (XMPPTool.lock) {
            if (!m_IsTrying) {
                CloseConnection();
                MainActivity.getXmppTool().m_ConnectTask = new ConnecttoServerTask(this.m_host, this.m_Port, this.m_LoginName, this.m_LoginPassword);
                new Thread(MainActivity.getXmppTool().m_ConnectTask).start();
                m_IsTrying = true;
            }
        }
    }

    /**
     * Does nothing when there is no connection; any Throwable from sending, including errors,
     * counts as a lost link and leads to ReconnectServer.
     */
    public void SendTick() {
        if (this.m_Connection != null) {
            try {
                this.m_Connection.sendPacket(new HeartBeatPacket());
                Log.i(this.LOGTAG, "XMPPTool---- send heartBeatpacket");
            } catch (Throwable e) {
                Log.i(this.LOGTAG, "XMPPTool-----SendTick Exception");
                ReconnectServer();
            }
        }
    }

    /**
     * Every chat, whether created locally or by the peer, gets a listener that passes the full
     * message XML to XMPPTool.setMessageInfo.
     */
    public void getMesage() {
        this.m_Connection.getChatManager().addChatListener(new ChatManagerListener() {
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(new MessageListener() {
                    public void processMessage(Chat messageChat, Message message) {
                        MainActivity.getXmppTool().setMessageInfo(message.toXML());
                    }
                });
            }
        });
    }

    /**
     * Drops packets whose sender is the literal text null or contains m_FilterResource, as well as
     * presences of type unavailable, subscribe, subscribed, unsubscribe or unsubscribed. Every
     * other presence, such as available, goes to setPresenceInfo as XML. A packet with no sender
     * skips the resource check.
     */
    public void getPresence() {
        this.m_Connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                String from = packet.getFrom();
                if (from != null && from.equalsIgnoreCase("null")) {
                    Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool-----from  value is null !");
                } else if (from == null || from.indexOf(ConnecttoServerTask.this.m_FilterResource) < 0) {
                    // The cast relies on m_PresenceFilter letting through only Presence packets.
                    Presence presence = (Presence) packet;
                    String sType = presence.getType().toString();
                    if (!(sType.equalsIgnoreCase("unavailable") || sType.equalsIgnoreCase("subscribe") || sType.equalsIgnoreCase("subscribed") || sType.equalsIgnoreCase("unsubscribe"))) {
                        if (sType.equalsIgnoreCase("unsubscribed")) {
                            return;
                        }
                        String strPresenceInfo = presence.toXML();
                        Log.i(ConnecttoServerTask.this.LOGTAG, "XMPPTool-----presenceInfo==" + strPresenceInfo);
                        MainActivity.getXmppTool().setPresenceInfo(strPresenceInfo);
                    }
                }
            }
        }, this.m_PresenceFilter);
    }

    /**
     * Concatenates the arguments in order: ("<", "call", " ") gives "<call ". A null argument
     * appends the text null, as StringBuffer.append does.
     */
    public static String createContinueString(String... strs) {
        StringBuffer sBuffer = new StringBuffer();
        for (String s : strs) {
            sBuffer.append(s);
        }
        return sBuffer.toString();
    }
}
