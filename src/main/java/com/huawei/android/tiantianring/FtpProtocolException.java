package com.huawei.android.tiantianring;

/**
 * Its message is usually the server's full reply text.
 */
public class FtpProtocolException
	extends Exception
{
	FtpProtocolException(String response)
	{
		super(response);
	}
}
