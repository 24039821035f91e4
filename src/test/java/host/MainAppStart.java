package host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.tiantianring.MainActivity;

import host.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The main app's start command: {@code mvn -q test -Dtest=MainAppStart}. Starts the stand-in
 * servers it needs, starts the program from its launcher activity, lets it run, prints the view
 * tree and the engine stand-in's calls and writes target/main-app.png. It runs only when named
 * (surefire leaves it out of the test run), and draws with Robolectric's native graphics where
 * this platform has them.
 */
@RunWith(MainAppStart.Runner.class)
public class MainAppStart {

    /** Robolectric's native graphics where its runtime has this platform; the picture is blank otherwise */
    public static class Runner extends RobolectricTestRunner {
        static {
            String os = System.getProperty("os.name").toLowerCase();
            String arch = System.getProperty("os.arch");
            if (os.contains("mac") || (os.contains("linux") && (arch.equals("amd64") || arch.equals("x86_64")))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        // the HTTP stand-in where the raw config's ESG address points (127.0.0.1:18080/esg/)
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        try {
            MainActivity activity = MainApp.start();
            MainApp.idle(1000);
            View root = activity.getWindow().getDecorView();
            System.out.println("View tree:");
            printTree(root, "  ");
            System.out.println("Engine stand-in calls:");
            System.out.print(MainApp.engineCalls());
            writePicture(root, "target/main-app.png");
        } finally {
            server.stop();
        }
    }

    @After
    public void stop() {
        MainApp.stop();
    }

    /** draws the window into a PNG file and says where */
    static void writePicture(View root, String path) throws Exception {
        File png = new File(path);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + png.getAbsolutePath());
    }

    /** one line a view: class, id, visibility, bounds, text or progress */
    static void printTree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ProgressBar) {
            line.append(' ').append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
