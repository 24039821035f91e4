/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.l (command id
 * -41), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class l extends PayloadCommand {
    public l() {
        super((byte) -41);
    }
}
