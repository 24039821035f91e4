/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.n (command id
 * -95), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class n extends PayloadCommand {
    public n() {
        super((byte) -95);
    }
}
