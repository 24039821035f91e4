/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.g (command id
 * -38), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class g extends PayloadCommand {
    public g() {
        super((byte) -38);
    }
}
