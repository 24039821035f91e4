package com.huawei.common.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.testplayer.MusicInfo;
import com.huawei.common.audioplayer.lyric.Lyric;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A7 lyric parse: LyricHepler.getLyric on LRC files as the downloads leave them. */
public class LyricHeplerTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private Lyric lyric(byte[] bytes, int duration) throws Exception {
        File f = dir.newFile();
        Files.write(f.toPath(), bytes);
        MusicInfo m = new MusicInfo();
        m.setLycPath(f.getPath());
        m.setDuration(duration);
        return LyricHepler.getLyric(m);
    }

    @Test
    public void timeTagsOffsetAndCharsets() throws Exception {
        // UTF-8 without BOM: stacked tags, fractions, a bracket word without colon, offset tag
        Lyric l = lyric("[ti:歌]\n[offset:500]\n[00:01.5][00:10]第一行\n[00:05.25]二 [x] 行\n".getBytes("UTF-8"), 0);
        assertEquals(500, l.getOffset());
        assertEquals("第一行\n", l.getLRCInTime(1000).get(1500));
        assertEquals(2, l.getLRCIndex(4800));
        assertEquals("二 [x] 行\n", l.getLRCByIndex(2).get(5250));
        assertEquals(10000, l.getNextLyricTime(5250));
        l.setOffset(-500);
        assertEquals(1, l.getLRCIndex(4800));
        l.resetOffset();
        assertEquals(500, l.getOffset());
        assertEquals("第一行\n二 [x] 行\n第一行\n", l.getAllTimeTagsValue());

        // not UTF-8: read as GBK; with a BOM: UTF-8
        assertEquals("你好", lyric("[00:02]你好".getBytes("GBK"), 0).getLRCInTime(2000).get(2000));
        byte[] text = "[00:03]好".getBytes("UTF-8");
        byte[] bom = new byte[text.length + 3];
        bom[0] = (byte) 0xEF; bom[1] = (byte) 0xBB; bom[2] = (byte) 0xBF;
        System.arraycopy(text, 0, bom, 3, text.length);
        assertEquals("好", lyric(bom, 0).getLRCInTime(3000).get(3000));

        // no time tags: ID-tag lines dropped, lines spread over the duration
        Lyric plain = lyric("[ar:x]\nline1\nline2".getBytes("UTF-8"), 10000);
        assertEquals("line2\n", plain.getLRCInTime(6000).get(5000));
        assertEquals(2, plain.getLRCIndex(6000));

        // no file: no lyric
        MusicInfo none = new MusicInfo();
        assertEquals(-1, LyricHepler.getLyric(none).getLRCIndex(0));
        assertNull(LyricHepler.getLyric(null));
    }
}
