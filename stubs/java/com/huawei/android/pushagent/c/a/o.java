/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.o (command id
 * -34), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class o extends PayloadCommand {
    public o() {
        super((byte) -34);
    }
}
