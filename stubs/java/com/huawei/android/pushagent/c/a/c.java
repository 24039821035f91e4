/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.c (command id
 * -36), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class c extends PayloadCommand {
    public c() {
        super((byte) -36);
    }
}
