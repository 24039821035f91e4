package com.huawei.softclient.common;

import android.content.Context;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogX;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.puremvc.java.patterns.facade.Facade;

/**
 * What framework tests need without the main app: the log action (framework.md R2), a database
 * facade, a loopback server, and no leftover plain PureMVC facade.
 */
public final class FrameworkTestSupport {

    private FrameworkTestSupport() {
    }

    public static void prepareLog() {
        LogX.prepareLogAction(new AndroidLogAction());
    }

    /**
     * A facade like the app's (hirbt.db) with the given ORM classes.
     */
    public static class TestDatabase extends SqliteDatabaseFacade {
        private final Class<?>[] classes;

        public TestDatabase(Context context, Class<?>... classes) {
            super(context, "test.db", null, 1);
            this.classes = classes;
        }

        @Override
        protected Class<?>[] supportedORMappingClasses() {
            return classes;
        }
    }

    /**
     * An HTTP server on 127.0.0.1 and a free port, one thread per exchange.
     */
    public static HttpServer startServer(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * PureMVC 2.2 allows one Facade per process and the app's HiRBTMVCFacade must be the first;
     * forget a plain Facade made by framework code in a test.
     */
    public static void forgetPlainFacade() throws Exception {
        Field instance = Facade.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object facade = instance.get(null);
        if (facade != null && facade.getClass() == Facade.class) {
            instance.set(null, null);
        }
    }
}
