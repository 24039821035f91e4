/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.f (command id
 * -35), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class f extends PayloadCommand {
    public f() {
        super((byte) -35);
    }
}
