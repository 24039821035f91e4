package com.huawei.android.pushagent.c.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** N3: the push agent's command decoder on the stand-in commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandDecoderTest {

    @Test
    public void decodesTheCommandThatFollowsItsIdInAStream() throws Exception {
        // id -45, then the command's own bytes, then the next command's id
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {-45, 0, 2, 'h', 'i', -47});
        BaseCommand cmd = CommandDecoder.decode(Byte.valueOf((byte) in.read()), in);
        assertTrue(cmd instanceof com.huawei.android.pushagent.c.a.b);
        assertEquals(-45, cmd.getCmdId());
        assertEquals("D3", cmd.cmdIdToString());
        assertEquals(-47, (byte) in.read());
    }

    @Test
    public void everyRegisteredIdGivesItsOwnCommandAndOthersAreRefused() throws Exception {
        byte[] ids = {-47, -37, -45, -33, -35, -41, -96, -48, -38, -46, -34, -36, -42, -95};
        for (byte id : ids) {
            BaseCommand cmd = CommandDecoder.decode(id, new ByteArrayInputStream(new byte[] {0, 0}));
            assertEquals(id, cmd.getCmdId());
        }
        try {
            CommandDecoder.decode((byte) 0, new ByteArrayInputStream(new byte[] {0, 0}));
            fail("unknown id decoded");
        } catch (InstantiationException e) {
            assertTrue(e.getMessage().contains("not register"));
        }
        // a stream that ends inside the command
        try {
            CommandDecoder.decode((byte) -45, new ByteArrayInputStream(new byte[] {0, 5, 1}));
            fail("short stream decoded");
        } catch (IOException e) {
            assertEquals("read -1 reached", e.getMessage());
        }
    }
}
