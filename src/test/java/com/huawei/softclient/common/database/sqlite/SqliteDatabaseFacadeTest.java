package com.huawei.softclient.common.database.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;

import com.example.testplayer.MusicInfo;
import com.huawei.android.tiantianring.pushlog.model.PushLog;
import com.huawei.softclient.common.FrameworkTestSupport;
import com.huawei.softclient.common.FrameworkTestSupport.TestDatabase;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.download.proxy.DownloadItemProxy;
import com.huawei.softclient.common.global.CommonContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqliteDatabaseFacadeTest {

    /** a push log row of the app's own table */
    private static PushLog log(String id, Long showTime, Integer click) {
        PushLog log = new PushLog();
        log.setPushTaskId(id);
        log.setPushShowTime(showTime);
        log.setClick(click);
        return log;
    }

    private TestDatabase db;

    @Before
    public void setUp() {
        FrameworkTestSupport.prepareLog();
        Application app = RuntimeEnvironment.getApplication();
        db = new TestDatabase(app, PushLog.class, MusicInfo.class);
        CommonContext.init(app, db);
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        FrameworkTestSupport.forgetPlainFacade();
    }

    private String query(String sql, String... args) {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                sb.append(i == 0 ? (sb.length() == 0 ? "" : "|") : ":").append(cursor.getString(i));
            }
        }
        cursor.close();
        return sb.toString();
    }

    private String rows() {
        return query("SELECT * FROM PushLog ORDER BY pushTaskId");
    }

    @Test
    public void facadeCreatesTablesAndRunsItsCalls() {
        // onCreate makes the tables of the ORM classes; MusicInfo has no annotations and is mapped
        // by DefaultORMapper's rule (all its fields, the first one the key).
        assertEquals("CREATE TABLE PushLog (pushTaskId TEXT PRIMARY KEY, pushShowTime INTEGER, click INTEGER,"
                + " clickTime INTEGER)", query("SELECT sql FROM sqlite_master WHERE name = ?", "PushLog"));
        assertEquals("CREATE TABLE MusicInfo (name TEXT PRIMARY KEY, remoteUrl TEXT, lyricUrl TEXT, lyricPath TEXT,"
                + " localPath TEXT)", query("SELECT sql FROM sqlite_master WHERE name = ?", "MusicInfo"));

        assertTrue(db.insert(log("t1", 100L, 2)) > 0);
        assertEquals(2, db.insert(new Object[] { log("t2", 200L, 2), log("t3", null, 0) }).length);
        // PushLogProxy's update: UPDATE PushLog SET click = 1 WHERE click = 2
        assertEquals(2, db.update(log(null, null, 1), log(null, null, 2)));
        assertEquals(1, db.updateByPk(log("t3", 300L, null)));
        assertEquals("t1:100:1:null|t2:200:1:null|t3:300:0:null", rows());
        assertEquals(1, db.delete(log(null, 300L, null), PushLog.class));
        assertEquals(2, db.deleteByPks(PushLog.class, new Object[] { "t1", "t2", "none" }));
        assertEquals("", rows());

        // The DBProxy table DownloadItem: created once by its proxy, rows through the facade's
        // table calls.
        DownloadItemProxy proxy = new DownloadItemProxy();
        DownloadItem item = new DownloadItem();
        item.setUrl("http://127.0.0.1/media/1.mp3");
        item.setForeignKey("1");
        long rowId = proxy.add(item);
        DownloadItem change = new DownloadItem();
        change.setRowId(rowId);
        change.setState(4);
        assertTrue(proxy.update(change));
        assertEquals(4, proxy.get(change).getState().intValue());
        assertTrue(proxy.delete(String.valueOf(rowId)));
        assertNull(new DownloadItemProxy().list(null));
    }

    @Test
    public void nullFieldsWhereByExampleAndPrimaryKey() {
        db.insert(log("a", 1L, 2));
        db.insert(log("b", 1L, 0));
        // Null fields are left out: of the values, and of the where clause, whose fields join by "and".
        PushLog set = new PushLog();
        set.setClickTime(5L);
        set.setRowId(99L);
        assertEquals(1, db.update(set, log(null, 1L, 0)));
        assertEquals("a:1:2:null|b:1:0:5", rows());

        // Rows come back as objects by column name, SQL NULL as null.
        PushLog[] found = db.rawQuery(PushLog.class, "SELECT * FROM PushLog WHERE click = ?", new String[] { "2" });
        assertEquals(1, found.length);
        assertEquals("a", found[0].getPushTaskId());
        assertNull(found[0].getClickTime());
        assertNull(found[0].getRowId());

        // The primary key: a second row with the same key is refused, updateByPk needs a key.
        assertEquals(-1, db.insert(log("a", 9L, 9)));
        try {
            db.updateByPk(log(null, 9L, 9));
            fail();
        } catch (IllegalArgumentException expected) {
            // no key value
        }
        // An example with no field set matches every row.
        assertEquals(2, db.delete(new PushLog(), PushLog.class));
    }
}
