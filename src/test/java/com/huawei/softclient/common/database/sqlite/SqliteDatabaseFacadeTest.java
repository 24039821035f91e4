package com.huawei.softclient.common.database.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;

import com.example.testplayer.MusicInfo;
import com.huawei.softclient.common.FrameworkTestSupport;
import com.huawei.softclient.common.FrameworkTestSupport.TestDatabase;
import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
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

    /** Shaped like pushlog.model.PushLog: an unmapped rowId, a String primary key, three columns. */
    @Table(name = "PushLog")
    public static class PushRecord {
        private Long rowId;
        @Column
        @PrimaryKey
        private String pushTaskId;
        @Column
        private Long pushShowTime;
        @Column
        private Integer click;
        @Column(name = "click_time")
        private Long clickTime;

        static PushRecord of(String id, Long showTime, Integer click) {
            PushRecord record = new PushRecord();
            record.pushTaskId = id;
            record.pushShowTime = showTime;
            record.click = click;
            return record;
        }

        public Long getRowId() { return rowId; }
        public void setRowId(Long rowId) { this.rowId = rowId; }
        public String getPushTaskId() { return pushTaskId; }
        public void setPushTaskId(String pushTaskId) { this.pushTaskId = pushTaskId; }
        public Long getPushShowTime() { return pushShowTime; }
        public void setPushShowTime(Long pushShowTime) { this.pushShowTime = pushShowTime; }
        public Integer getClick() { return click; }
        public void setClick(Integer click) { this.click = click; }
        public Long getClickTime() { return clickTime; }
        public void setClickTime(Long clickTime) { this.clickTime = clickTime; }
    }

    private TestDatabase db;

    @Before
    public void setUp() {
        FrameworkTestSupport.prepareLog();
        Application app = RuntimeEnvironment.getApplication();
        db = new TestDatabase(app, PushRecord.class, MusicInfo.class);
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
                + " click_time INTEGER)", query("SELECT sql FROM sqlite_master WHERE name = ?", "PushLog"));
        assertEquals("CREATE TABLE MusicInfo (name TEXT PRIMARY KEY, remoteUrl TEXT, lyricUrl TEXT, lyricPath TEXT,"
                + " localPath TEXT)", query("SELECT sql FROM sqlite_master WHERE name = ?", "MusicInfo"));

        assertTrue(db.insert(PushRecord.of("t1", 100L, 2)) > 0);
        assertEquals(2, db.insert(new Object[] { PushRecord.of("t2", 200L, 2), PushRecord.of("t3", null, 0) }).length);
        // PushLogProxy's update: UPDATE PushLog SET click = 1 WHERE click = 2
        assertEquals(2, db.update(PushRecord.of(null, null, 1), PushRecord.of(null, null, 2)));
        assertEquals(1, db.updateByPk(PushRecord.of("t3", 300L, null)));
        assertEquals("t1:100:1:null|t2:200:1:null|t3:300:0:null", rows());
        assertEquals(1, db.delete(PushRecord.of(null, 300L, null), PushRecord.class));
        assertEquals(2, db.deleteByPks(PushRecord.class, new Object[] { "t1", "t2", "none" }));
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
        db.insert(PushRecord.of("a", 1L, 2));
        db.insert(PushRecord.of("b", 1L, 0));
        // Null fields are left out: of the values, and of the where clause, whose fields join by "and".
        PushRecord set = new PushRecord();
        set.setClickTime(5L);
        set.setRowId(99L);
        assertEquals(1, db.update(set, PushRecord.of(null, 1L, 0)));
        assertEquals("a:1:2:null|b:1:0:5", rows());

        // Rows come back as objects by column name, SQL NULL as null.
        PushRecord[] found = db.rawQuery(PushRecord.class, "SELECT * FROM PushLog WHERE click = ?", new String[] { "2" });
        assertEquals(1, found.length);
        assertEquals("a", found[0].getPushTaskId());
        assertNull(found[0].getClickTime());
        assertNull(found[0].getRowId());

        // The primary key: a second row with the same key is refused, updateByPk needs a key.
        assertEquals(-1, db.insert(PushRecord.of("a", 9L, 9)));
        try {
            db.updateByPk(PushRecord.of(null, 9L, 9));
            fail();
        } catch (IllegalArgumentException expected) {
            // no key value
        }
        // An example with no field set matches every row.
        assertEquals(2, db.delete(new PushRecord(), PushRecord.class));
    }
}
