package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.testplayer.PlayTestActivity;
import com.example.testplayer.PlayerHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The test player's start command: {@code mvn -q test -Dtest=TestPlayerStart}. Starts the HTTP
 * stand-in with a media folder, starts the program from its launcher activity, opens the play
 * screen, lets the first track play, prints both screens' view trees and writes
 * target/test-player.png. It runs only when named, and draws with Robolectric's native graphics
 * where this platform has them.
 */
@RunWith(TestPlayerStart.Runner.class)
@Category(TestPlayerProgram.class)
public class TestPlayerStart {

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
        PlayerHost.start();
        PlayTestActivity screen = PlayerHost.openPlayScreen();
        PlayerHost.advance(3000);
        PlayerHost.waitFor(() -> ((TextView) screen.findViewById(0x7f080009)).getText().toString().matches("[3-9]\\d{3}:\\d+"));
        System.out.println("Main screen:");
        print(PlayerHost.main.get().getWindow().getDecorView(), "  ");
        System.out.println("Play screen:");
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        File png = new File("target/test-player.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + png.getAbsolutePath());
    }

    @After
    public void stop() {
        PlayerHost.stop();
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
