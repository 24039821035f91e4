/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.i (command id
 * -46), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class i extends PayloadCommand {
    public i() {
        super((byte) -46);
    }
}
