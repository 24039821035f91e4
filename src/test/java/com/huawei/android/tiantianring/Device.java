package com.huawei.android.tiantianring;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import host.MainApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Host part for the capability tests: what the system does around the program on a device. The
 * services the program starts or stops are run as the system would run them, each found through
 * the manifest from the intent the program sent.
 */
final class Device {

    private static final Map<Class<?>, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static int startId;

    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * runs every service start the program asked for; returns the service of the last one. An
     * intent no manifest service answers starts nothing, as on a device.
     */
    static Service runServices() throws Exception {
        Service last = null;
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = declared(intent);
            if (type == null) {
                continue;
            }
            ServiceController<? extends Service> service = running.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                running.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            last = service.get();
        }
        return last;
    }

    /** runs every service stop the program asked for */
    static void stopServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = running.remove(declared(intent));
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** ends the services still running (as the end of the process would) */
    static void endServices() {
        for (ServiceController<? extends Service> service : running.values()) {
            service.destroy();
        }
        running.clear();
    }

    private static Class<? extends Service> declared(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        return info == null ? null : Class.forName(info.serviceInfo.name).asSubclass(Service.class);
    }

    /**
     * delivers a broadcast to the manifest receivers the package manager finds for it, as the
     * system does (Robolectric registers manifest receivers without the data part of their filters)
     */
    static void deliver(Intent intent) throws Exception {
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app(), intent);
        }
    }

    /** the phone's SMS service, which Robolectric lacks: it answers with subscription 1 */
    static void smsService() {
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 1
                        : method.getReturnType() == boolean.class ? (Object) false
                        : method.getName().equals("asBinder") ? new Binder() : null);
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    /** lets the main looper and the program's threads run until the engine got the line */
    static void awaitEngine(String line) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (MainApp.engineCalls().contains(line)) {
                return;
            }
            MainApp.idle(10);
            Thread.sleep(10);
        }
        fail("the engine never got " + line + "; it got:\n" + MainApp.engineCalls());
    }

    /** the line the engine stand-in prints for an event Java sends it */
    static String event(int type, int code, String text) {
        return "libSVG: SVGRenderer.SendEvent(" + type + ", " + code + ", 0, " + text + ")";
    }
}
