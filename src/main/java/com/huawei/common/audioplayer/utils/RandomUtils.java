/*
 * Returns a uniform int in the range 0 to range minus one, so range must be positive.
 */
package com.huawei.common.audioplayer.utils;

import java.util.Random;

public class RandomUtils {
    public static int getRandom(int range) {
        Random random = new Random();
        return random.nextInt(range);
    }
}
