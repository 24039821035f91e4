/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.m (command id
 * -33), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class m extends PayloadCommand {
    public m() {
        super((byte) -33);
    }
}
