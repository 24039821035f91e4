/*
 * Stand-in shared by the push SDK's command classes com.huawei.android.pushagent.c.a.* (the
 * vendor's push agent and its wire format are not available). A command here is its id byte and
 * a payload: encode gives id, two-byte big-endian length, payload; decode reads the length and
 * payload that follow the id and answers this command.
 */
package com.huawei.android.pushagent.c.a;

import com.huawei.android.pushagent.b.d;
import com.huawei.android.pushagent.c.a.a.BaseCommand;

import java.io.IOException;
import java.io.InputStream;

public abstract class PayloadCommand extends BaseCommand {
    private byte[] payload = new byte[0];

    protected PayloadCommand(byte cmdId) {
        super(cmdId);
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public byte[] encode() {
        byte[] out = new byte[3 + payload.length];
        out[0] = cmdId;
        out[1] = (byte) (payload.length >> 8);
        out[2] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 3, payload.length);
        return out;
    }

    @Override
    public BaseCommand decode(InputStream inputStream) throws IOException {
        byte[] length = new byte[2];
        readFully(inputStream, length);
        byte[] data = new byte[((length[0] & 0xff) << 8) | (length[1] & 0xff)];
        readFully(inputStream, data);
        payload = data;
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[cmdId=" + cmdIdToString() + ", payload=" + d.a(payload) + "]";
    }
}
