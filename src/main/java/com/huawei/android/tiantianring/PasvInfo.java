/*
 * Parses the comma-separated numbers of an FTP passive-mode reply into a dotted IP string and a
 * port. It throws FtpProtocolException when the text runs out too early or has the wrong count of
 * commas.
 */
package com.huawei.android.tiantianring;

/**
 * 被动模式相关信息
 */
public class PasvInfo
{
    // ip
    public String ip;

    // port
    public int port;

    /**
     * 构造函数，解析PASV应答中的IP和端口
     * 
     * @param reply
     * @throws FtpProtocolException
     */
    public PasvInfo(final String reply) throws FtpProtocolException
    {

        int numNum = 0;
        int i = 0;
        StringBuffer ip_buf = new StringBuffer();
        while (numNum < 4 && i < reply.length())
        {
            char c = reply.charAt(i);
            if (c == ',')
            {
                if (numNum < 3)
                {
                    ip_buf.append('.');
                }
                numNum++;
            }
            else
            {
                ip_buf.append(c);
            }
            i++;
        }

        if (i >= reply.length())
        {
            throw new FtpProtocolException("FtpMe received badly formatted answer to PASV command");
        }

        ip = ip_buf.toString();

        int p1 = 0;
        int p2 = 0;
        int al = 0;
        char a;

        numNum = 0;
        while (numNum < 2 && i < reply.length())
        {
            a = reply.charAt(i);
            if (a == ',')
            {
                numNum++;
            }
            else
            {
                if (numNum == 0)
                {
                    // Each non-comma character is taken as a digit by subtracting 48, the code of
                    // '0'.
                    al = a;
                    al -= 48;
                    p1 *= 10;
                    p1 += al;
                }
                else
                {
                    al = a;
                    al -= 48;
                    p2 *= 10;
                    p2 += al;
                }
            }
            i++;
        }

        // Exactly one comma must separate the two port fields.
        if (numNum != 1)
        {
            throw new FtpProtocolException("FtpMe received badly formatted answer to PASV command");
        }

        // The port is the high byte times 256 plus the low byte: 19 and 137 give 4864 + 137 =
        // 5001.
        port = p1 * 256 + p2;

    }

}
