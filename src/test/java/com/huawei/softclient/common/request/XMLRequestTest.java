package com.huawei.softclient.common.request;

import static com.huawei.softclient.common.FrameworkTestSupport.baseUrl;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.softclient.common.FrameworkTestSupport;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.model.CommonResp;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.component.task.TaskManager;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;
import org.puremvc.java.patterns.facade.Facade;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMLRequestTest {
    private static final String REPLY = "<resp><resultcode>0</resultcode><url>http://127.0.0.1/media/1.mp3</url></resp>";

    private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

    private Application app;

    private Handler handler;

    private HttpServer server;

    public static class Resp extends CommonResp {
        private String url;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }

    /** Shaped like a/support PresentUrlRequest: the reply goes to the handler as what=resultcode. */
    static class Query extends XMLRequest<Resp> {
        Query(Context context, Handler handler, String url, RequestParams params) {
            super(context, handler, url);
            setRespClass(Resp.class);
            setRequestParams(params);
            putAlphaData("music", "1");
        }

        @Override
        protected void createHeadMsg() {
            addRequestProperty("x-hw-user-id", "123");
        }

        @Override
        public void onResultCode(IHttpRequest request, int resultCode) {
        }

        @Override
        protected void sendRespInfoToUI() {
            handler.sendMessage(handler.obtainMessage(respObject.getResultcode(), respObject));
        }
    }

    @Before
    public void setUp() throws Exception {
        FrameworkTestSupport.prepareLog();
        app = RuntimeEnvironment.getApplication();
        CommonContext.init(app);
        CommonContext.getInstance().setHttpTaskManager(new TaskManager(3));
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                messages.add(Message.obtain(msg));
                return true;
            }
        };
        server = FrameworkTestSupport.startServer(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("x-hw-user-id") + " " + body);
            byte[] reply = REPLY.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        FrameworkTestSupport.forgetPlainFacade();
    }

    @Test
    public void getWithParamsAndHeaderGivesParsedReplyToHandler() throws Exception {
        RequestParams params = new RequestParams();
        params.put("presentid", "200");
        params.put("name", "a b");
        params.setNeedEncode(true);
        new Query(app, handler, baseUrl(server) + "player/getpresenturl.do", params).sendHttpRequest();

        assertEquals("GET /player/getpresenturl.do?presentid=200&name=a+b 123 ", seen.poll(10, SECONDS));
        Message msg = messages.poll(10, SECONDS);
        assertEquals(0, msg.what);
        Resp resp = (Resp) msg.obj;
        assertEquals("http://127.0.0.1/media/1.mp3", resp.getUrl());
        assertSame(params, resp.getRequestParams());
        assertEquals("1", resp.getAlphaData("music"));
    }

    @Test
    public void postBodyWithSimpleXMLRequestNotifiesAndParses() throws Exception {
        // As PushLogProxy sends its log: a POST body on the CommonContext http pool.
        final BlockingQueue<Object> notes = new LinkedBlockingQueue<Object>();
        for (String name : new String[] { SimpleHttpCallback.HTTP_REQUEST_ON_START,
                SimpleHttpCallback.HTTP_REQUEST_ON_RESULT, SimpleHttpCallback.HTTP_REQUEST_ON_FINISH }) {
            Facade.getInstance(Facade::new).registerCommand(name, () -> new SimpleCommand() {
                @Override
                public void execute(INotification notification) {
                    notes.add(notification.getName());
                }
            });
        }
        final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        SimpleXMLRequest request = new SimpleXMLRequest(baseUrl(server) + "esg/pushlog.do");
        request.setBody("taskid=1&click=0".getBytes(StandardCharsets.UTF_8));
        request.setRequestMethod(IHttpRequest.RequestMethod.POST);
        request.setRespClass(Resp.class);
        request.sendHttpRequest(new XMLHttpCallback() {
            @Override
            public void onResult(IHttpRequest req, IResponse response) {
                super.onResult(req, response);
                results.add(getRespObj());
            }
        });

        assertEquals("POST /esg/pushlog.do null taskid=1&click=0", seen.poll(10, SECONDS));
        assertEquals("http://127.0.0.1/media/1.mp3", ((Resp) results.poll(10, SECONDS)).getUrl());
        assertEquals(SimpleHttpCallback.HTTP_REQUEST_ON_START, notes.poll(10, SECONDS));
        assertEquals(SimpleHttpCallback.HTTP_REQUEST_ON_RESULT, notes.poll(10, SECONDS));
        assertEquals(SimpleHttpCallback.HTTP_REQUEST_ON_FINISH, notes.poll(10, SECONDS));
    }

    @Test
    public void connectionErrorsMapTo500501502() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection: the JDK's text lacks Android's "ECONNREFUSED", so it is 502 here.
        new Query(app, handler, "http://127.0.0.1:" + closedPort + "/x.do", null).sendHttpRequest();
        assertEquals(502, messages.poll(10, SECONDS).what);

        // Android's texts of a refused connection and an unreachable network.
        Query query = new Query(app, handler, baseUrl(server), null);
        query.onError(query, new ConnectException("connect failed: ECONNREFUSED (Connection refused)"));
        assertEquals(501, messages.poll().what);
        query.onError(query, new NoRouteToHostException("connect failed: ENETUNREACH (Network is unreachable)"));
        assertEquals(500, messages.poll().what);
        query.onError(query, new SocketException()); // no text at all
        assertEquals(502, messages.poll().what);

        // Offline: 500 whatever the exception.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        query.onError(query, new ConnectException("connect failed: ECONNREFUSED (Connection refused)"));
        assertEquals(500, messages.poll().what);
    }
}
