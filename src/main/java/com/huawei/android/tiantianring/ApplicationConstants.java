/*
 * Holds DEFAULT_REQUEST_CODE, a shared request code of zero.
 */
package com.huawei.android.tiantianring;

public class ApplicationConstants {
    public static final int DEFAULT_REQUEST_CODE = 0;
}
