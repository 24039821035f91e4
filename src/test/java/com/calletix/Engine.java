package com.calletix;

import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.tiantianring.ExternCtrlFactory;
import com.huawei.android.tiantianring.ExternCtrlOpt;
import com.huawei.android.tiantianring.MainActivity;

import host.MainApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's side of the overlays in a test: the ExternCtrlOpt the main app made (the engine
 * keeps it through setThreadEnv and calls it), the replies it gets (id 522 through the libSVG
 * stand-in), and what an overlay shows.
 */
final class Engine {

    private static final Pattern REPLY = Pattern.compile(
            "SendMsg\\.sendExternCtrlMsgToRegister\\(522, <externalCtrlCallback><id>(\\d+)</id><content>(.*)</content></externalCtrlCallback>\\)");

    private Engine() {
    }

    static ExternCtrlOpt opt(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "externCtrlOpt");
    }

    /** init and draw full size, as the engine opens an overlay; returns the control's view */
    static View open(ExternCtrlOpt opt, String name) {
        opt.init(name);
        opt.draw(name, 0, 0, -1, -1);
        MainApp.idle(50);
        return ExternCtrlFactory.getExternCtrlInstance(name).getCtrlView();
    }

    /**
     * Opens "AddressList" and waits until its contacts are on screen and stored in table
     * contacts (the contacts thread's last step), so no write of it is still under way.
     */
    static ListView contactList(ExternCtrlOpt opt, Context context, int contacts) {
        final ListView list = find(open(opt, "AddressList"), ListView.class);
        until("contacts shown and stored", () -> rows(list).size() == contacts
                && db(context, "select lookupKey from contacts").size() == contacts);
        return list;
    }

    /** rows of tiantianring.db, each its columns joined with "|", read on a connection of its own */
    static List<String> db(Context context, String sql) {
        List<String> rows = new ArrayList<String>();
        File file = context.getDatabasePath("tiantianring.db");
        if (!file.exists()) {
            return rows;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(sb.toString());
            }
            c.close();
        } catch (SQLiteException e) {
            // tables not made yet
        } finally {
            db.close();
        }
        return rows;
    }

    /** a presence as the XMPP relay hands it on (1000): a scene and one ring */
    static String presence(String from, String sceneId, String sceneName, String ring) {
        return "<presence from=\"" + from + "@localhost/mclient\" to=\"13800009999@localhost\"><status>online</status>"
                + "<scenesrbt><scenestatus id=\"" + sceneId + "\" name=\"" + sceneName + "\"/><ringcontents>"
                + "<content id=\"6001\" name=\"" + ring + "\" provider=\"cmcc\" singer=\"Ann\"/></ringcontents>"
                + "</scenesrbt></presence>";
    }

    /** the engine's init data (20001), pointing at the stand-in servers on this machine */
    static String initData(String msisdn, int port) {
        return "{\"resp\":{\"updateflag\":\"0\",\"countrycode\":\"86\","
                + "\"esgaddress\":\"http://127.0.0.1:" + port + "/esg/\",\"content\":{\"invitesms\":\"Join me\","
                + "\"totalinvitesms\":\"10\",\"crbtservice\":{\"usability\":\"1\",\"provider\":\"cmcc\","
                + "\"userstatus\":\"1\",\"province\":\"bj\"},\"snsservice\":{\"cabhost\":\"127.0.0.1\","
                + "\"cabport\":\"" + port + "\",\"imhost\":\"127.0.0.1\",\"import\":\"5222\"},"
                + "\"account\":{\"msisdn\":\"" + msisdn + "\",\"password\":\"pw\"}}}}";
    }

    /** runs the main looper until the condition holds (background threads post to it) */
    static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                MainApp.idle(20);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainApp.idle(20);
    }

    /** contents of the replies with this id, oldest first */
    static List<String> replies(int id) {
        List<String> found = new ArrayList<String>();
        for (String line : MainApp.engineCalls().split("\n")) {
            Matcher m = REPLY.matcher(line);
            if (m.find() && m.group(1).equals(String.valueOf(id))) {
                found.add(m.group(2));
            }
        }
        return found;
    }

    /** waits for a reply with this id and gives the newest one's content */
    static String reply(final int id) {
        until("reply " + id, () -> !replies(id).isEmpty());
        List<String> all = replies(id);
        return all.get(all.size() - 1);
    }

    /** the list's rows on screen (header rows left out), each its texts joined with "|" */
    static List<String> rows(ListView list) {
        MainApp.idle(50);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount()) {
                rows.add(texts(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** the row on screen whose texts start with this */
    static View row(ListView list, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount()
                    && texts(list.getChildAt(i)).startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + start + " in " + rows(list));
    }

    /** taps a row as the user does */
    static void tap(ListView list, String start) {
        View row = row(list, start);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        MainApp.idle(20);
    }

    /** the non-empty texts of the visible TextViews under v, joined with "|" */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.length() == 0 ? "" : sb.substring(1);
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('|').append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** the first view of this type under v */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
