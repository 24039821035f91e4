/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.b (command id
 * -45), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class b extends PayloadCommand {
    public b() {
        super((byte) -45);
    }
}
