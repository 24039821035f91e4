package com.huawei.softclient.common.util;

/**
 * Base64 with the standard alphabet, on one line.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
