package com.huawei.android.tiantianring;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Splits lines at "\n", "\r" or "\r\n", keeping at most one character read ahead.
 */
public class LineReader
    extends InputStreamReader
{
    /**
     * buf is meaningful only while readAhead is true.
     */
    private char buf;
    private boolean readAhead = false;

    public LineReader (InputStream in)
    {
	super(in);
    }

    @Override
    public boolean markSupported()
    {
	return false;
    }

    @Override
    public void mark( int num )
    {
    }

    @Override
    public int read()
	throws IOException
    {
	int newread = 0;
	// A character pushed back by readLine is served before the stream.
	if (readAhead == true)
	{
	    newread = buf;
	    readAhead = false;
	}
	else
	{
	    newread = super.read();
	}
	return newread;
    }

    @Override
    public int read(char[] buffer)
        throws IOException
    {
	int transfered = 0;
	if (readAhead == true)
	{
	    buffer[transfered] = buf;
	    transfered++;
	    readAhead = false;
	}
	int count = super.read(buffer, transfered, buffer.length - transfered);
	// If the stream ends right after the pushed-back character, 1 is returned instead of -1.
	return count < 0 ? (transfered > 0 ? transfered : -1) : count + transfered;
    }

    @Override
    public int read(char[] buffer, int offset, int len)
        throws IOException
    {
	int transfered = offset;
	if (readAhead == true)
	{
	    buffer[transfered] = buf;
	    transfered++;
	    readAhead = false;
	}
	int consumed = transfered - offset;
	// The length is reduced by the character already placed, never below zero.
	int count = super.read(buffer, transfered, Math.max(0, len - consumed));
	return count < 0 ? (consumed > 0 ? consumed : -1) : count + consumed;
    }

    @Override
    public void reset()
	throws IOException
    {
	throw new IOException("Mark is not supported");
    }

    @Override
    public long skip( long num )
	throws IOException
    {
	long skipped = 0;
	// The pushed-back character counts as one skipped.
	if (readAhead == true)
	{
	    readAhead = false;
	    num--;
	    skipped++;
	}
	if (num > 0)
	{
	    skipped = skipped + super.skip(num);
	}
	return skipped;
    }

    @Override
    public boolean ready()
	throws IOException
    {
	if (readAhead == true)
	{
	    return true;
	}
	else
	{
	    return super.ready();
	}
    }


    /**
     * Reads until "\n", "\r", end of stream or a NUL; the terminator is dropped. End of stream
     * returns "", the same as an empty line.
     */
    public String readLine()
        throws IOException
    {
	StringBuffer sBuf = new StringBuffer();
        int nextchar = 0;
        while ((nextchar = this.read()) > 0)
	{
		if (nextchar != '\n')
		{
			if (nextchar == '\r')
			{
				break;
			}
			sBuf.append((char) nextchar);
		}
		else
		{
			break;
		}
	}
	// keep a char following a lone '\r' for the next read
	if (nextchar == '\r')
	{
	    // After "\r", a following "\n" is consumed; any other character is kept, so "a\rb" yields
	    // "a" then "b".
	    nextchar = this.read();
	    if (nextchar != '\n')
	    {
	    	if (nextchar > 0)
	    	{
    	    	buf = (char)nextchar;
				readAhead = true;
	    	}
		}
	}
	return sBuf.toString();
    }
}
