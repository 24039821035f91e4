/*
 * Abstract base for one-byte-id commands: subclasses supply their own byte encoding and stream
 * decoding, and readFully is the shared helper for reading fixed-length fields from a stream.
 */
package com.huawei.android.pushagent.c.a.a;

import com.huawei.android.pushagent.b.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public abstract class BaseCommand implements Serializable {
    /**
     * -1 marks a command whose id has not been set; the no-argument constructor leaves it at that
     * value.
     */
    protected byte cmdId = (byte) -1;

    public BaseCommand(byte cmdId) {
        setCmdId(cmdId);
    }

    public BaseCommand() {
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public abstract byte[] encode();

    public abstract BaseCommand decode(InputStream inputStream) throws IOException;

    public String cmdIdToString() {
        return d.a(new byte[]{this.cmdId});
    }

    public byte getCmdId() {
        return this.cmdId;
    }

    /**
     * Loops because one read may return fewer bytes than requested; it either fills the whole
     * buffer or throws IOException at end of stream, and returns at once for a zero-length buffer.
     */
    public static void readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int count = inputStream.read(buffer, offset, buffer.length - offset);
            if (-1 == count) {
                throw new IOException("read -1 reached");
            } else {
                offset += count;
            }
        }
    }
}
