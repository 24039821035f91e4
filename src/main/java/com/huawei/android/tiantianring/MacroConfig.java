package com.huawei.android.tiantianring;

/**
 * 天天铃声宏开关--电话部分
 */
public class MacroConfig
{
    // 号簿开关，true--开启号簿功能，false--关闭号簿功能
    public static final boolean MACRO_CONTACTS = true;

    // 来电开关，true--开启来电功能，false--关闭来电功能
    public static final boolean MACRO_CALLS = false;

    // 转动开关，true--开启转动功能，false--关闭转动功能
    public static final boolean MACRO_TURNING = false;
}
