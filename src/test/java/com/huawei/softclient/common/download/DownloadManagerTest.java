package com.huawei.softclient.common.download;

import static com.huawei.softclient.common.FrameworkTestSupport.baseUrl;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.softclient.common.FrameworkTestSupport;
import com.huawei.softclient.common.FrameworkTestSupport.TestDatabase;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.tep.component.task.BaseTask;
import com.huawei.tep.component.task.TaskManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    private static final int SIZE = 300 * 1024;

    private final byte[] content = new byte[SIZE];

    private final BlockingQueue<String> ranges = new LinkedBlockingQueue<String>();

    /** When set, the server sends 1000 bytes, waits for it, then sends the rest. */
    private volatile CountDownLatch gate;

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final BlockingQueue<String> eventQueue = new LinkedBlockingQueue<String>();

    private HttpServer server;

    private DownloadManager manager;

    private File dir;

    private final DownloadStateChangeListener listener = new DownloadStateChangeListener() {
        private void record(String event) {
            events.add(event);
            eventQueue.add(event);
        }

        @Override public void onWait(DownloadItem item) { record("wait"); }
        @Override public void onFirstProcess(DownloadItem item) { record("first"); }
        @Override public void onProgress(DownloadItem item) { record("progress"); }
        @Override public void onComplete(DownloadItem item) { record("complete"); }
        @Override public void onPause(DownloadItem item) { record("pause"); }
        @Override public void onCancel(DownloadItem item) { record("cancel"); }
        @Override public void onConnError(DownloadItem item, int code, String msg) { record("error"); }
    };

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(content);
        FrameworkTestSupport.prepareLog();
        Application app = RuntimeEnvironment.getApplication();
        CommonContext.init(app, new TestDatabase(app));
        CommonContext.getInstance().setDownloadTaskManager(new TaskManager(1));
        manager = new DownloadManager(app);
        dir = new File(app.getFilesDir(), "test");
        server = FrameworkTestSupport.startServer(exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            if (exchange.getRequestURI().getPath().endsWith("missing.mp3")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // a lyric (.lrc) is the first 1000 bytes, a song all SIZE bytes
            int size = exchange.getRequestURI().getPath().endsWith(".lrc") ? 1000 : SIZE;
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.sendResponseHeaders(range == null ? 200 : 206, size - start);
            CountDownLatch waitFor = gate;
            try (OutputStream out = exchange.getResponseBody()) {
                if (waitFor != null) {
                    out.write(content, start, 1000);
                    out.flush();
                    waitFor.await(10, SECONDS);
                    start += 1000;
                }
                out.write(content, start, size - start);
            } catch (IOException | InterruptedException e) {
                // the client stopped reading
            }
            exchange.close();
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        FrameworkTestSupport.forgetPlainFacade();
    }

    private DownloadItem item(String name) {
        DownloadItem item = new DownloadItem();
        item.setUrl(baseUrl(server) + "media/" + name);
        item.setForeignKey(name);
        item.setDownloadPath(new File(dir, name).getPath());
        item.setTempPath(new File(dir, name + ".tmp").getPath());
        return item;
    }

    /** Waits until the download pool (one thread, FIFO) has run everything queued so far. */
    private void awaitDownloads() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        CommonContext.getInstance().getDownloadTaskManager().runTask(new BaseTask() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, SECONDS));
    }

    private void awaitEvent(String event) throws InterruptedException {
        String next;
        do {
            next = eventQueue.poll(10, SECONDS);
        } while (next != null && !next.equals(event));
        assertEquals(event, next);
    }

    @Test
    public void addedItemDownloadsAndIsRenamedIntoPlace() throws Exception {
        DownloadItem item = item("1.lrc");
        long rowId = manager.addItem(item, listener, null);
        assertTrue(rowId > 0);
        awaitDownloads();

        assertArrayEquals(Arrays.copyOf(content, 1000), Files.readAllBytes(new File(item.getDownloadPath()).toPath()));
        assertFalse(new File(item.getTempPath()).exists());
        assertEquals("", ranges.poll());
        assertEquals(1, Collections.frequency(events, "wait"));
        assertEquals(1, Collections.frequency(events, "first"));
        assertEquals(1, Collections.frequency(events, "complete"));
        DownloadItem row = manager.getItemByForeignKey("1.lrc");
        assertEquals(rowId, row.getRowId());
        assertEquals(4, row.getState().intValue());
        assertEquals(1000, row.getDownloadedSize().longValue());
    }

    @Test
    public void pauseResumeWithRangeCancelAndError() throws Exception {
        gate = new CountDownLatch(1);
        DownloadItem item = item("2.mp3");
        manager.addItem(item, listener, null);
        awaitEvent("progress");
        assertTrue(manager.pauseItem(item));
        gate.countDown();
        awaitEvent("pause");
        awaitDownloads();
        long done = item.getDownloadedSize();
        assertTrue(done >= 1000 && done < SIZE);
        DownloadItem row = manager.getItemByForeignKey("2.mp3");
        assertEquals(2, row.getState().intValue());
        assertEquals(done, row.getDownloadedSize().longValue());

        // Resume asks for the rest with a Range header and writes it after the bytes kept.
        gate = null;
        assertTrue(manager.resumeItem(row, listener, null));
        awaitDownloads();
        assertEquals("", ranges.poll());
        assertEquals("bytes=" + done + "-" + SIZE, ranges.poll());
        assertArrayEquals(content, Files.readAllBytes(new File(item.getDownloadPath()).toPath()));
        assertEquals(4, manager.getItemByForeignKey("2.mp3").getState().intValue());

        // Cancel stops the transfer, deletes the row and the partial file.
        gate = new CountDownLatch(1);
        eventQueue.clear();
        DownloadItem cancelled = item("3.mp3");
        manager.addItem(cancelled, listener, null);
        awaitEvent("progress");
        assertTrue(manager.cancelItem(cancelled));
        gate.countDown();
        awaitEvent("cancel");
        awaitDownloads();
        assertNull(manager.getItemByForeignKey("3.mp3"));
        assertFalse(new File(cancelled.getTempPath()).exists());

        // An HTTP error ends in onConnError and state 5.
        manager.addItem(item("missing.mp3"), listener, null);
        awaitEvent("error");
        awaitDownloads();
        assertEquals(5, manager.getItemByForeignKey("missing.mp3").getState().intValue());
        assertEquals(1, Collections.frequency(events, "complete"));
    }
}
