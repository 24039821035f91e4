package host;

import android.view.View;
import android.widget.TextView;

import com.example.testplayer.PlayTestActivity;
import com.example.testplayer.PlayerHost;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;

/**
 * The test player's start command: {@code mvn -q test -Dtest=TestPlayerStart}. Starts the HTTP
 * stand-in with a media folder, starts the program from its launcher activity, opens the play
 * screen, lets the first track play, prints both screens' view trees and writes
 * target/test-player.png. It runs only when named, and draws with Robolectric's native graphics
 * where this platform has them.
 */
@RunWith(MainAppStart.Runner.class)
@Category(TestPlayerProgram.class)
public class TestPlayerStart {

    @Test
    public void start() throws Exception {
        PlayerHost.start();
        PlayTestActivity screen = PlayerHost.openPlayScreen();
        PlayerHost.advance(3000);
        PlayerHost.waitFor(() -> ((TextView) screen.findViewById(0x7f080009)).getText().toString().matches("[3-9]\\d{3}:\\d+"));
        System.out.println("Main screen:");
        MainAppStart.printTree(PlayerHost.main.get().getWindow().getDecorView(), "  ");
        System.out.println("Play screen:");
        View root = screen.getWindow().getDecorView();
        MainAppStart.printTree(root, "  ");
        MainAppStart.writePicture(root, "target/test-player.png");
    }

    @After
    public void stop() {
        PlayerHost.stop();
    }
}
