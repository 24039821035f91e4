/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.a_2 (command id
 * -47), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class a_2 extends PayloadCommand {
    public a_2() {
        super((byte) -47);
    }
}
