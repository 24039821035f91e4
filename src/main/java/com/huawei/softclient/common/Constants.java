package com.huawei.softclient.common;

/**
 * Define some common constants here.
 */
public class Constants {

    /**
     * invalid value.
     */
    public static final int INVALID_H = -1;

    /**
     * View action.
     */
    public static final String VIEW_ACTION = "android.intent.action.VIEW";

    /**
     * res type id.
     */
    public static final String RES_TYPE_ID = "id";

    /**
     * res type string.
     */
    public static final String RES_TYPE_STRING = "string";

    /**
     * The invalid value of sdk versions.
     */
    public static final int INVALID_SDK_VERSION = -1;
}
