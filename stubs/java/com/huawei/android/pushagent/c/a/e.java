/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.e (command id
 * -37), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class e extends PayloadCommand {
    public e() {
        super((byte) -37);
    }
}
