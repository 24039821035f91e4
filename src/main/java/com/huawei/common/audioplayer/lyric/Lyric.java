/*
 * Loads an LRC-style lyric file and answers time-based lookups against it. parseLyricFile reads
 * the whole file and picks a decoding from its byte-order mark (UTF-8, UTF-16 big or little
 * endian). Without a mark, UTF8Charset decides between GBK and UTF-8. parseLyric then fills
 * mTimeTags with start time to line text and mIDTags with header values. A file with no time tags
 * gets its lines spread evenly over the duration instead. Lookups walk mTimeTags in ascending
 * order against time plus mOffset, which starts from the offset header and can be shifted by
 * setOffset or restored by resetOffset.
 */
package com.huawei.common.audioplayer.lyric;

import com.huawei.common.audioplayer.utils.CommonUtils;
import com.huawei.common.audioplayer.utils.UTF8Charset;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class Lyric {

    private static final String COLON = ":";

    /**
     * Returned by segmentProcess for a header tag or a segment whose time can't be parsed; it is
     * negative, so it differs from any parsed time.
     */
    private static final int LYRIC_ID_TAG = -1;

    /**
     * Returned when a segment is null or contains no colon.
     */
    private static final int LYRIC_NOT_TAG = -2;

    /**
     * Start time in milliseconds mapped to that line's text; TreeMap ordering keeps keys
     * ascending, which every lookup relies on. The map stays null when the file was null, missing
     * or empty.
     */
    private SortedMap<Integer, String> mTimeTags;

    /**
     * Values of the ar, ti, al, by and offset headers; only offset is read back, by
     * getLyricOffset.
     */
    private SortedMap<String, String> mIDTags;

    private int mDuration = 0;

    /**
     * Set only when a non-empty file exists; the lookup methods return null or -1 while it is
     * false.
     */
    private boolean mHasLyric = false;

    /**
     * Milliseconds added to the play time before a lookup, so a positive offset shows each line
     * earlier.
     */
    private long mOffset = 0;

    public Lyric(String path, int duration) {
        mDuration = duration;
        parseLyricFile(path);
    }

    private Lyric() {
        super();
    }

    /**
     * Checks only for a colon, so time tags and header tags both qualify.
     */
    private static boolean isTag(String str) {
        return (str != null && str.indexOf(COLON) != -1);
    }

    /**
     * Works in two passes. The first goes bracket by bracket: each [..] segment goes through
     * segmentProcess, and valid times collect in times. The text up to the next bracket containing
     * a colon is stored under every collected time, so [00:10.00][00:20.00]Hi gives two entries
     * with the same text. If no time tag was seen, the second pass splits the original text into
     * lines and assigns evenly spaced times. Any exception is printed, and whatever was stored so
     * far remains.
     */
    private void parseLyric(String mLrc) {
        String lrc = "";
        String temp = "";
        boolean isTimeTagLRC = false;

        if (mLrc != null && mLrc.length() != 0) {
            lrc = mLrc;
        }
        // Keeps the full text for the fallback pass, because lrc is cut down as the loop advances.
        temp = lrc;

        Vector<Integer> times = new Vector<Integer>();

        try {
            // get time tags and lrc words
            while (lrc != null) {
                int bPos = lrc.indexOf("[");
                int ePos = lrc.indexOf("]");
                String segment = null;

                if (bPos != -1) {
                    // Stops when there is no ] (ePos is -1) or the ] comes before the [.
                    if (ePos > lrc.length() || bPos + 1 > lrc.length() || bPos + 1 > ePos) {
                        break;
                    }
                    segment = lrc.substring(bPos + 1, ePos);

                    int timeTag = segmentProcess(segment);
                    if (timeTag != LYRIC_NOT_TAG && timeTag != LYRIC_ID_TAG) {
                        isTimeTagLRC = true;
                        times.add(timeTag);
                    }
                }
                if (ePos > -1) {
                    lrc = lrc.substring(ePos + 1, lrc.length());

                    // This line's text ends at the next [ whose contents contain a colon; brackets
                    // without a colon stay part of the text.
                    int headPos = lrc.indexOf("[");

                    if (headPos > -1)
                    {
                        while (headPos > -1) {
                            ePos = lrc.indexOf("]", headPos);
                            if (ePos > -1) {
                                String tmp = lrc.substring(headPos + 1, ePos);
                                if (isTag(tmp)) {
                                    segment = lrc.substring(0, headPos);
                                    break;
                                } else {
                                    headPos = lrc.indexOf("[", ePos);
                                }
                            } else {
                                // An unclosed [ means the rest of the text belongs to this line.
                                segment = lrc;
                                break;
                            }
                        }
                        // No later tag was found, so the text runs to the end.
                        if (headPos == -1) {
                            segment = lrc;
                        }
                    }
                    else {
                        segment = lrc;
                    }
                    // Empty text, as between adjacent tags such as [00:10][00:20], leaves times
                    // pending, so the next non-empty text is stored under all of them; times is
                    // cleared only after a store.
                    if (!segment.equals("")) {
                        int sz = times.size();
                        for (int i = 0; i < sz; i++) {
                            // A repeated time overwrites the earlier text stored under that key.
                            mTimeTags.put(times.get(i), segment); // lrc words
                        }
                        times.clear();
                    }
                } else {
                    break;
                }
            }

            if (!isTimeTagLRC) {
                Vector<String> rLines = new Vector<String>();

                // Splits on newlines and re-appends one to each line, including a final line that
                // had none; an empty remainder is dropped.
                while (temp != null) {
                    int ePos = temp.indexOf("\n");
                    if (ePos > -1) {
                        String line = temp.substring(0, ePos);
                        rLines.add(line + "\n");

                        temp = temp.substring(ePos + 1, temp.length());
                    } else {
                        if (temp.length() > 0) {
                            rLines.add(temp + "\n");
                        }
                        break;
                    }
                }

                // Drops ar, ti, al, by and offset header lines; i-- offsets the shift after remove
                // so the following line is not skipped.
                for (int i = 0; i < rLines.size(); i++) {
                    String rstr = rLines.get(i);
                    int bPos = rstr.indexOf("[");
                    int ePos = rstr.indexOf("]");
                    if (bPos > -1 && ePos > bPos) {
                        String segment = rstr.substring(bPos + 1, ePos);
                        if (segment != null) {
                            int pos = segment.indexOf(COLON);
                            if (pos != -1) {
                                String tag = segment.substring(0, pos);
                                if (tag.equals("ar") || tag.equals("ti") || tag.equals("al") || tag.equals("by")
                                        || tag.equals("offset")) {
                                    rLines.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                }

                int timeModel = 0;
                int step = 0;
                if (rLines.size() != 0) {
                    // Integer division: a duration of 10000 ms over 3 lines gives step 3333 and
                    // times 0, 3333 and 6666. With duration 0 every line goes to key 0, and only
                    // the last line stays.
                    step = mDuration / rLines.size();
                }

                for (int i = 0; i < rLines.size(); i++) {
                    mTimeTags.put(timeModel, rLines.get(i));
                    timeModel += step;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the text inside one bracket into milliseconds or a sentinel. mm:ss.xx gives
     * mm*60000 + ss*1000 + parseMillisecond(xx), so 01:02.50 is 60000 + 2000 + 500 = 62500; mm:ss
     * without a dot gives mm*60000 + ss*1000. Header keys are stored in mIDTags as a side effect.
     * A non-numeric minute part or an unparsable number yields LYRIC_ID_TAG.
     */
    private int segmentProcess(String segment) {
        int idTagFlag = LYRIC_ID_TAG;

        if (segment == null) {
            return LYRIC_NOT_TAG;
        }

        int pos = segment.indexOf(COLON);
        if (pos != -1) {
            String beforeColon = segment.substring(0, pos);
            String afterColon = segment.substring(pos + 1, segment.length());

            if (beforeColon.equals("ar") || beforeColon.equals("ti") || beforeColon.equals("al")
                    || beforeColon.equals("by") || beforeColon.equals("offset")) {
                mIDTags.put(beforeColon, afterColon);
                return LYRIC_ID_TAG;
            } else {
                if (!CommonUtils.isNumericString(beforeColon)) {
                    return LYRIC_ID_TAG;
                }

                try {
                    int base = 60 * 1000 * Integer.parseInt(beforeColon);
                    pos = afterColon.indexOf(".");
                    if (pos > -1) {
                        beforeColon = afterColon.substring(0, pos);
                        afterColon = afterColon.substring(pos + 1, afterColon.length());
                        base += Integer.parseInt(beforeColon) * 1000;
                        idTagFlag = base + parseMillisecond(afterColon);
                    } else {
                        idTagFlag = base + Integer.parseInt(afterColon) * 1000;
                    }
                } catch (NumberFormatException e) {
                    return LYRIC_ID_TAG;
                }
            }
        } else {
            return LYRIC_NOT_TAG;
        }
        return idTagFlag;
    }

    /**
     * Reads the digits as a decimal fraction of a second, weighting digit i by 100/10^i: "5" gives
     * 500, "50" gives 500, "05" gives 50 and "123" gives 123. Digits after the third add nothing
     * because their weight truncates to 0. Non-numeric input gives 0.
     */
    private int parseMillisecond(String strMS) {
        int base = 1;
        int millisecond = 0;

        if (!CommonUtils.isNumericString(strMS)) {
            return millisecond;
        }

        for (int i = 0; i < strMS.length(); i++) {
            String tmp = strMS.substring(i, i + 1);
            base = 100;
            base /= (Math.pow(10, i));
            millisecond += (base * Integer.parseInt(tmp, 10));
        }
        return millisecond;
    }

    /**
     * Decodes two bytes per char, starting at index 2 so the byte-order mark is skipped, into
     * length/2 - 1 chars; for example FF FE 41 00 in little-endian mode gives "A".
     */
    private String byteArrayToString(byte[] ba, boolean bIsLittleEndian) {
        if (ba == null) {
            return null;
        }
        final int bpc = 2; // 2 byte is a char
        char[] c = new char[(ba.length / bpc) - 1];
        int i;
        int tmp = 0;
        if (bIsLittleEndian) {
            for (i = bpc; i < ba.length; i += bpc) {
                tmp = ((ba[i + 1] & 0xFF) << 8) | (ba[i] & 0xFF);
                c[i / bpc - 1] = (char)(tmp & 0xffff);
            }
        } else {
            for (i = bpc; i < ba.length; i += bpc) {
                tmp = ((ba[i] & 0xFF) << 8) | (ba[i + 1] & 0xFF);
                c[i / bpc - 1] = (char)(tmp & 0xffff);
            }
        }
        return new String(c);
    }

    /**
     * Decodes from start to the end of buffer as UTF-8, where start 3 skips the UTF-8 mark. The
     * decoder's backing array can be longer than the text, so only cb.length() chars are copied.
     */
    public final String bytesToUTF8(byte[] buffer, int start) {

        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = cs.decode(ByteBuffer.wrap(buffer, start, buffer.length - start));
        int len = cb.length();

        char[] c = cb.array();
        return new String(c, 0, len);
    }

    /**
     * Joins every line in time order with \r removed and the line breaks kept; returns null when
     * there is no lyric.
     */
    public String getAllTimeTagsValue() {
        if (mHasLyric && !mTimeTags.isEmpty()) {
            Set<Entry<Integer, String>> set = mTimeTags.entrySet();
            Iterator<Entry<Integer, String>> iter = set.iterator();
            StringBuilder info = new StringBuilder();
            while (iter.hasNext()) {
                Entry<Integer, String> e = iter.next();
                String wordValue = e.getValue();
                wordValue = wordValue.replaceAll("\r", "");
                info.append(wordValue);
            }
            return info.toString();
        }
        return null;
    }

    /**
     * Returns a one-entry map holding the index-th entry, counted from 1 in time order. An index
     * above the entry count returns null. Index 0 or below, or a match whose time is 0, falls back
     * to the first entry.
     */
    public SortedMap<Integer, String> getLRCByIndex(int index) {
        SortedMap<Integer, String> hash = null;
        String segment = "";
        int segmentime = 0;
        hash = new TreeMap<Integer, String>();
        int idx = 0;

        if (!mHasLyric || mTimeTags.isEmpty()) {
            return null;
        }

        if (index > mTimeTags.size()) {
            return null;
        }

        Set<Entry<Integer, String>> set = mTimeTags.entrySet();
        Iterator<Entry<Integer, String>> iter = set.iterator();

        while (iter.hasNext()) {
            Entry<Integer, String> en = iter.next();
            idx++;

            if (idx == index) {
                Integer key = en.getKey();
                segmentime = key.intValue();
                segment = en.getValue();
                break;
            }
        }
        if (segmentime != 0) {
            hash.put(segmentime, segment);
        } else {
            Integer key = mTimeTags.firstKey();
            hash.put(key, mTimeTags.get(key));
        }

        return hash;
    }

    /**
     * Counts the entries whose time is at most time + mOffset, giving the 1-based index that
     * getLRCByIndex expects, or 0 before the first line. With keys 0, 5000 and 9000, time 6000 and
     * offset 0, the result is 2.
     */
    public int getLRCIndex(long time) {
        int index = 0;
        if (!mHasLyric || mTimeTags.isEmpty()) {
            return -1;
        }

        Set<Entry<Integer, String>> set = mTimeTags.entrySet();
        Iterator<Entry<Integer, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<Integer, String> en = iter.next();
            Integer key = en.getKey();
            int keyValue = key.intValue();
            if (keyValue > (mOffset + time)) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Returns the last line starting at or before time + mOffset. Before the first line, or when
     * the match starts at 0, the first entry is returned, so a non-null result always holds one
     * entry.
     */
    public SortedMap<Integer, String> getLRCInTime(long time) {
        SortedMap<Integer, String> hash = null;
        String segment = "";
        int segmentime = 0;
        hash = new TreeMap<Integer, String>();

        if (!mHasLyric || mTimeTags.isEmpty()) {
            return null;
        }

        Set<Entry<Integer, String>> set = mTimeTags.entrySet();
        Iterator<Entry<Integer, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<Integer, String> en = iter.next();

            Integer key = en.getKey();
            int keyValue = key.intValue();

            if (keyValue > (mOffset + time)) {
                break;
            }
            segmentime = keyValue;
            segment = en.getValue();
        }

        if (segmentime != 0) {
            hash.put(segmentime, segment);
        } else {
            Integer key = mTimeTags.firstKey();
            hash.put(key, mTimeTags.get(key));
        }
        return hash;
    }

    /**
     * Parses the offset header as an int; an absent, empty or unparsable value gives 0. mHasLyric
     * is checked first because mIDTags is null when the file was missing or empty.
     */
    private int getLyricOffset() {
        if (!mHasLyric || mIDTags.isEmpty()) {
            return 0;
        }

        String offStr = mIDTags.get("offset");
        if (offStr != null && !"".equals(offStr)) {
            try {
                return Integer.parseInt(offStr.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the first start time later than time, or the last start time when none is later, and
     * -1 without lyric; mOffset is not applied here.
     */
    public int getNextLyricTime(int time) {
        int nextime = -1;
        if (!mHasLyric || mTimeTags.isEmpty()) {
            return -1;
        }

        Set<Entry<Integer, String>> set = mTimeTags.entrySet();
        Iterator<Entry<Integer, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<Integer, String> en = iter.next();
            Integer key = en.getKey();
            nextime = key.intValue();
            if (nextime > time) {
                break;
            }
        }
        return nextime;
    }

    public long getOffset() {
        return mOffset;
    }

    public boolean hasLyric() {
        return mHasLyric;
    }

    /**
     * Reads the file with a single read call into a buffer sized by f.length(). The maps are
     * created only after the file proves to exist and be non-empty. A read failure clears
     * mHasLyric. A decoding failure is only printed: the maps stay empty while mHasLyric stays
     * true.
     */
    private void parseLyricFile(String name) {
        if (name == null) {
            mHasLyric = false;
            return;
        }

        File f = new File(name);
        if (!f.exists() || f.length() == 0) {
            mHasLyric = false;
            return;
        }

        mHasLyric = true;
        mIDTags = new TreeMap<String, String>();
        mTimeTags = new TreeMap<Integer, String>();

        String lpTextLines = null;
        BufferedInputStream bis = null;
        int fLen = (int) f.length();
        byte[] buffer = new byte[fLen];

        try {
            bis = new BufferedInputStream(new FileInputStream(f));
            bis.read(buffer, 0, fLen);
        } catch (IOException e) {
            e.printStackTrace();
            mHasLyric = false;
            return;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The length check requires at least one byte after the three-byte UTF-8 mark.
            if (buffer.length > 3 && buffer[0] == (byte)0xEF && buffer[1] == (byte)0xBB && buffer[2] == (byte)0xBF) {

                // UTF-8
                lpTextLines = bytesToUTF8(buffer, 3);
            } else if (buffer.length > 2 && buffer[0] == (byte)0xFE && buffer[1] == (byte)0xFF) {

                // UTF-16 Big Endian
                lpTextLines = byteArrayToString(buffer, false);
            } else if (buffer.length > 2 && buffer[0] == (byte)0xFF && buffer[1] == (byte)0xFE) {

                // UTF-16 Little Endian
                lpTextLines = byteArrayToString(buffer, true);
            } else if (new UTF8Charset(buffer).getCharset(0) == null) {
                // A null from getCharset(0) selects GBK; any other result falls through to UTF-8.
                lpTextLines = new String(buffer, "GBK");
            } else {
                lpTextLines = bytesToUTF8(buffer, 0);
            }
            parseLyric(lpTextLines);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The initial offset comes from the offset header, or 0 when it is absent.
        mOffset = getLyricOffset();
    }

    /**
     * Discards all setOffset adjustments and goes back to the header value.
     */
    public synchronized void resetOffset() {
        mOffset = getLyricOffset();
    }

    /**
     * Adds to the current offset cumulatively: a header of 500 followed by setOffset(200) twice
     * gives 900. Ignored when there is no lyric.
     */
    public synchronized void setOffset(int offset) {
        if (mHasLyric) {
            mOffset += offset;
        }
    }
}
