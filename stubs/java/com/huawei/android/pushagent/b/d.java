/*
 * Stand-in for the push SDK's byte helper com.huawei.android.pushagent.b.d (the vendor's push
 * agent is not available): a(byte[]) gives the bytes as upper-case hex text, "" for null.
 */
package com.huawei.android.pushagent.b;

public class d {
    public static String a(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
