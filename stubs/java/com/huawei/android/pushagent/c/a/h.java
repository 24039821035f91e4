/*
 * Stand-in for the push SDK's command class com.huawei.android.pushagent.c.a.h (command id
 * -96), which CommandDecoder registers; the vendor's push agent is not available. See
 * PayloadCommand for the stand-in wire form.
 */
package com.huawei.android.pushagent.c.a;

public class h extends PayloadCommand {
    public h() {
        super((byte) -96);
    }
}
