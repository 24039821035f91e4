package com.huawei.common.audioplayer.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Tells whether a byte array is UTF-8 text: getCharset gives "UTF-8" when the bytes from the offset
 * decode as strict UTF-8, and null otherwise (the caller then reads them as GBK).
 */
public class UTF8Charset {
    private byte[] mData;

    public UTF8Charset(byte[] data) {
        mData = data;
    }

    public String getCharset(int offset) {
        try {
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(mData, offset, mData.length - offset));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return null;
        }
    }
}
