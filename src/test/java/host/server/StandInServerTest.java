package host.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.android.tiantianring.FtpMethod;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each stand-in server group answering real requests: plain requests where the project's client
 * code is not in the build yet, the project's own FtpMethod for the FTP upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void esgKeepsBindingsPushlogsAndAddressBookNotices() throws Exception {
        server = StandInServer.start(0, tmp.getRoot());
        String ok = "<resp><resultcode>0</resultcode><errcode>0</errcode></resp>";
        assertTrue(call("GET", "/esg/bindpushtoken.do?sid=460001&pushtoken=t%2B1", null, null).endsWith(ok));
        assertTrue(call("GET", "/esg/bindpushtoken.do?sid=460002", null, null).contains("<resultcode>1</resultcode>"));
        assertEquals(Map.of("460001", "t+1"), server.bindings());

        assertTrue(call("POST", "/esg/pushlog.do", null, "<req><sid>460001</sid><pushlog><pushtaskid>7</pushtaskid>"
                + "<pushshowtime>20240101120000</pushshowtime><click>1</click><clicktime>20240101120100</clicktime>"
                + "</pushlog><pushlog><pushtaskid>8</pushtaskid><pushshowtime>20240101120000</pushshowtime>"
                + "<click>0</click><clicktime></clicktime></pushlog></req>").endsWith(ok));
        assertTrue(call("POST", "/esg/pushlog.do", null, "<req><sid>46").contains("<resultcode>2</resultcode>"));
        assertEquals(2, server.pushlogs().size());
        assertEquals(Map.of("sid", "460001", "pushtaskid", "7", "pushshowtime", "20240101120000", "click", "1",
                "clicktime", "20240101120100"), server.pushlogs().get(0));
        assertEquals("", server.pushlogs().get(1).get("clicktime"));

        call("GET", "/esg/updateaddressbook.do?sid=460001", null, null);
        assertEquals("[460001]", server.updatedSids().toString());
    }

    @Test
    public void cabKeepsOneAddressBookPerMsisdnAndBumpsItsVersions() throws Exception {
        server = StandInServer.start(0, tmp.getRoot());
        assertEquals("401", cab("DELETE", "/v1/contacts/me/all?DelMode=0", null, null)
                .getJSONObject("Result").getString("resultCode"));

        String me = "13800000001:13800000001";
        assertEquals("1", cab("DELETE", "/v1/contacts/me/all?DelMode=0", me, null).getString("AddrBookVersion"));
        JSONObject created = cab("POST", "/v1/contacts/me", me, "{\"ContactWithListIDs\":["
                + "{\"ContactInfo\":{\"Name\":{\"FirstName\":\"\u674e\"},\"PrimaryMobile\":\"008613900000001\"}},"
                + "{\"ContactInfo\":{\"PrimaryMobile\":\"008613900000002\"}}]}");
        assertEquals("0", created.getJSONObject("Result").getString("resultCode"));
        assertEquals("[\"1\",\"2\"]", created.getJSONArray("ContactIDs").toString());
        assertEquals("2", created.getString("ContactsVersion"));

        assertEquals("3", cab("PUT", "/v1/contacts/me", me, "{\"ContactWithBothIDs\":[{\"ContactInfo\":"
                + "{\"PrimaryMobile\":\"008613900000003\"},\"ContactID\":\"2\"}]}").getString("AddrBookVersion"));
        assertEquals("4", cab("POST", "/v1/contacts/me/del/multi?DelMode=0", me, "{\"ContactIDs\":[\"1\"]}")
                .getString("AddrBookVersion"));
        StandInServer.AddressBook book = server.addressBooks().get("13800000001");
        assertEquals("{2={PrimaryMobile=008613900000003}}", book.contacts.toString());

        JSONObject other = cab("POST", "/v1/contacts/me", "13800000002:13800000002",
                "{\"ContactWithListIDs\":[{\"ContactInfo\":{\"PrimaryMobile\":\"008613900000004\"}}]}");
        assertEquals("1", other.getString("AddrBookVersion"));
        assertEquals("[\"1\"]", other.getJSONArray("ContactIDs").toString());
        assertEquals("400", cab("PUT", "/v1/contacts/me", me, "{\"ContactWithBothIDs\":[")
                .getJSONObject("Result").getString("resultCode"));
    }

    @Test
    public void playerGivesThePresentsUrlAndServesItsRanges() throws Exception {
        Files.write(new File(tmp.getRoot(), "200.mp3").toPath(), "ID3-0123456789".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(0, tmp.getRoot());
        String url = server.url("/media/200.mp3");
        assertTrue(call("GET", "/player/getpresenturl.do?presentid=200&urltype=1", null, null)
                .endsWith("<resp><resultcode>0</resultcode><streamingurl>" + url + "</streamingurl></resp>"));
        assertTrue(call("GET", "/player/getpresenturl.do?presentid=201&urltype=1", null, null)
                .endsWith("<resp><resultcode>1</resultcode></resp>"));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Range", "bytes=4-6");
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 4-6/14", conn.getHeaderField("Content-Range"));
        assertEquals(3, conn.getContentLength());
        try (InputStream in = conn.getInputStream()) {
            assertEquals("012", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        assertEquals(14, conn.getContentLength());
        try (InputStream in = conn.getInputStream()) {
            assertEquals("ID3-0123456789", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void ftpMethodAppendsTheLogZipIntoTheFtpFolder() throws Exception {
        File folder = tmp.newFolder("ftp");
        File zip = tmp.newFile("CRBTLog.rar");
        Files.write(zip.toPath(), new byte[] { 'P', 'K', 3, 4, 0 });
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process ftpd = new ProcessBuilder("/usr/bin/python3", "stubs/ftp/ftpd.py", folder.getPath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "ftpd.log")).start();
        try {
            for (int i = 0; !answers(port); i++) {
                assertTrue("ftpd.py did not start", i < 60 && ftpd.isAlive());
                Thread.sleep(500);
            }
            new FtpMethod("127.0.0.1", port, "FTP_USER", "FTP_PASSWORD", zip.getPath(), "460001");
            File[] stored = folder.listFiles();
            assertEquals(1, stored.length);
            assertTrue(stored[0].getName(), stored[0].getName().matches("\\d{14}_460001_Android_Log\\.rar"));
            assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(stored[0].toPath()));
        } finally {
            ftpd.destroy();
            ftpd.waitFor();
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject cab(String method, String path, String auth, String body) throws Exception {
        return new JSONObject(call(method, path, auth, body));
    }

    private String call(String method, String path, String auth, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url(path)).openConnection();
        conn.setRequestMethod(method);
        if (auth != null) {
            conn.setRequestProperty("Authorization", auth);
        }
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
