package com.huawei.android.tiantianring;

import java.net.InetAddress;

public class HostResolver
{
	public HostResolver()
	{
		// Native setup runs on the constructing thread, once per instance.
		setThreadEnv();
	}
	
	/** 
	 * get the ip of domain.
	 * @param domain:the domain
	 * @return empty string if it fails.
	 */
	public String getInetAddress (String domain)
	{
		// Returns "" on null input or any lookup failure.
		String addr = "";

		try
		{
		    if (null != domain && !"".equals(domain))
		    {
			InetAddress inetAddr = InetAddress.getByName(domain);
			addr = inetAddr.getHostAddress();
		    }
		}
		catch (Exception e)
		{
		}
		
		return addr;
	}

	/**
	 * Initial the current thread env in the native layer.
	 */
	private native void setThreadEnv();
}
