/*
 * Holds a single byte array by reference, null until setBuff stores one.
 */
package com.huawei.android.tiantianring;

class MsgBuff
{
    private byte[] msgBuff = null;

    public MsgBuff()
    {

    }

    public void setBuff(byte[] aBuff)
    {
        msgBuff = aBuff;
    }

    public byte[] getBuff()
    {
        return msgBuff;
    }
}
