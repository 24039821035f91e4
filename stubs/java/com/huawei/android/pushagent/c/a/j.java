/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.j (command id
 * -42), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class j extends PayloadCommand {
    public j() {
        super((byte) -42);
    }
}
