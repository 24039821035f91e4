/*
 * Builds a Lyric from a Music's lyric path and duration, or returns null for null music.
 */
package com.huawei.common.audioplayer;

import com.huawei.common.audioplayer.lyric.Lyric;
import com.huawei.common.audioplayer.model.Music;

public class LyricHepler {

    public static Lyric getLyric(Music music) {
        return (music == null) ? null : new Lyric(music.getLycPath(), music.getDuration());
    }
}
