/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.k (command id
 * -48), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class k extends PayloadCommand {
    public k() {
        super((byte) -48);
    }
}
