/*
 * Maps one-byte command ids to concrete BaseCommand classes and turns an incoming id plus its
 * stream into a decoded command. The static table is filled once at class load. decode looks up
 * the id and creates a fresh instance by reflection through the class's no-argument constructor.
 * It then hands the rest of the stream to that instance's decode.
 */
package com.huawei.android.pushagent.c.a.a;

import com.huawei.android.pushagent.c.a.c;
import com.huawei.android.pushagent.c.a.e;
import com.huawei.android.pushagent.c.a.f;
import com.huawei.android.pushagent.c.a.g;
import com.huawei.android.pushagent.c.a.h;
import com.huawei.android.pushagent.c.a.i;
import com.huawei.android.pushagent.c.a.j;
import com.huawei.android.pushagent.c.a.k;
import com.huawei.android.pushagent.c.a.l;
import com.huawei.android.pushagent.c.a.m;
import com.huawei.android.pushagent.c.a.n;
import com.huawei.android.pushagent.c.a.o;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CommandDecoder {
    /**
     * Keys are boxed Byte values, so a lookup needs a Byte equal to one of them; each value is a
     * Class that must extend BaseCommand and have an accessible no-argument constructor.
     */
    private static HashMap commandClasses = new HashMap();

    static {
        commandClasses.put(Byte.valueOf((byte) -47), com.huawei.android.pushagent.c.a.a_2.class);
        commandClasses.put(Byte.valueOf((byte) -37), e.class);
        commandClasses.put(Byte.valueOf((byte) -45), com.huawei.android.pushagent.c.a.b.class);
        commandClasses.put(Byte.valueOf((byte) -33), m.class);
        commandClasses.put(Byte.valueOf((byte) -35), f.class);
        commandClasses.put(Byte.valueOf((byte) -41), l.class);
        commandClasses.put(Byte.valueOf((byte) -96), h.class);
        commandClasses.put(Byte.valueOf((byte) -48), k.class);
        commandClasses.put(Byte.valueOf((byte) -38), g.class);
        commandClasses.put(Byte.valueOf((byte) -46), i.class);
        commandClasses.put(Byte.valueOf((byte) -34), o.class);
        commandClasses.put(Byte.valueOf((byte) -36), c.class);
        commandClasses.put(Byte.valueOf((byte) -42), j.class);
        commandClasses.put(Byte.valueOf((byte) -95), n.class);
    }

    public static BaseCommand decode(Byte cmdId, InputStream inputStream) throws IOException, IllegalAccessException, InstantiationException {
        if (commandClasses.containsKey(cmdId)) {
            // A new instance is made for every call, so no decoder state carries over between
            // messages; newInstance failures propagate as IllegalAccessException or
            // InstantiationException.
            BaseCommand command = (BaseCommand) ((Class) commandClasses.get(cmdId)).newInstance();
            BaseCommand msg = command.decode(inputStream);
            if (msg != null) {
                com.huawei.android.pushagent.b.e.b("PushLogSC2309", "after decode msg:" + msg);
                return msg;
            }
            // A null result from the subclass decode is logged and returned as null rather than
            // thrown, so callers must check for it.
            com.huawei.android.pushagent.b.e.c("PushLogSC2309", "call " + command.getClass().getSimpleName() + " decode failed!");
            return msg;
        }
        com.huawei.android.pushagent.b.e.c("PushLogSC2309", "cmdId:" + cmdId + " is not exist, all:" + commandClasses.keySet());
        // An unknown id is logged together with every registered key and then rejected with
        // InstantiationException.
        throw new InstantiationException("cmdId:" + cmdId + " is not register");
    }
}
