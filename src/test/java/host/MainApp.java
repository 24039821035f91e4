package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.SVGView;
import com.huawei.common.audioplayer.playback.playbackservice.PlayBackService;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part of a main-app start under Robolectric, shared by the tests and MainAppStart: what a
 * device would give the program (a named active network, the folders its fixed paths name, a GL
 * surface driving the renderer's callbacks) and a record of the engine stand-in's calls. The
 * program's statics are reset before each test's Application by MainAppReset.
 */
public final class MainApp {

    private static final StringBuffer engineLines = new StringBuffer();
    private static ActivityController<MainActivity> controller;

    /** a GL10 whose every call does nothing: there is no GL surface on this host */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    private MainApp() {
    }

    /**
     * Starts MainActivity as the launcher would, brings up its surface and runs the first frames
     * until the splash is removed. Returns the activity.
     */
    public static MainActivity start() {
        captureEngine();
        clearEngineCalls();
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // the player service answers bindService with its binder, as a device's would
        ComponentName playback = new ComponentName(app, PlayBackService.class);
        IBinder binder = Robolectric.buildService(PlayBackService.class).create().get()
                .onBind(new Intent().setComponent(playback));
        shadowOf((Application) app).setComponentNameAndServiceForBindService(playback, binder);
        // the fixed paths the program writes (SVGInit, MacRecord, the log upload)
        new File("/data/data/" + app.getPackageName() + "/cfg").mkdirs();
        new File("/sdcard/temp").mkdirs();
        new File("/mnt/sdcard/CRBTLog").mkdirs();

        MainAppReset.reset("com.huawei.android.tiantianring.EditTextStyle");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        GLSurfaceView.Renderer renderer = renderer();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, MainActivity.WIDTH, MainActivity.HEIGHT);
        idle(60);
        renderer.onDrawFrame(GL);
        idle(0);
        renderer.onDrawFrame(GL);
        idle(0);
        return controller.get();
    }

    /** the activity's controller, for lifecycle steps */
    public static ActivityController<MainActivity> controller() {
        return controller;
    }

    /** the renderer the program gave its SVGView */
    public static GLSurfaceView.Renderer renderer() {
        return ReflectionHelpers.getStaticField(SVGView.class, "m_Renderer");
    }

    /** runs the main looper for the given milliseconds (0: only what is due now) */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** the engine stand-in's lines ("libSVG: ...") since the last clear, one per line */
    public static String engineCalls() {
        return engineLines.toString();
    }

    public static void clearEngineCalls() {
        engineLines.setLength(0);
    }

    /** hides the text box (ending its relayout thread) and destroys the activity */
    public static void stop() {
        if (controller == null || controller.get().isDestroyed()) {
            controller = null;
            return;
        }
        MainActivity activity = controller.get();
        if (activity.textarea != null) {
            activity.textarea.HideEditBox(false);
            idle(0);
        }
        controller.pause().stop().destroy();
        controller = null;
    }

    /** keeps the engine stand-in's System.out lines for engineCalls; other output goes on */
    private static synchronized void captureEngine() {
        if (System.out.getClass().getName().equals(EngineTap.class.getName())) {
            return;
        }
        System.setOut(new EngineTap(System.out));
    }

    private static final class EngineTap extends PrintStream {
        EngineTap(PrintStream out) {
            super(out, true);
        }

        @Override
        public void println(String line) {
            if (line != null && line.startsWith("libSVG: ")) {
                engineLines.append(line).append('\n');
            } else {
                super.println(line);
            }
        }
    }
}
