/*
 * Keeps at most one control instance per name string in a static cache, building it on first
 * request from a fixed set of names matched case-insensitively. Later requests for the same string
 * return the cached instance. destroy drops the entry, so the next request builds a fresh one.
 */
package com.huawei.android.tiantianring;

import android.content.Context;

import com.calletix.AddressListI;
import com.calletix.BlackListManageI;
import com.calletix.InviteAddressListI;
import com.calletix.MissedCallsRecordsListI;
import com.calletix.SceneAddressListI;

import java.util.HashMap;

public final class ExternCtrlFactory
{
	private static HashMap<String, IExternCtrl> ctrls_map = new HashMap<String, IExternCtrl>();

	public ExternCtrlFactory()
	{

	}
	
	public static void destroy(String sCtrlName)
	{
		ctrls_map.remove(sCtrlName);
	}
	
	public static IExternCtrl CreateExternCtrlInstance(Context context, String sCtrlName)
	{
		IExternCtrl ext_ctrl = null;
		
		// The cache lookup uses the exact string, while the name tests below ignore case. So
		// "addresslist" and "AddressList" each get their own instance and their own entry.
		if (ctrls_map.containsKey(sCtrlName))
		{
			ext_ctrl = ctrls_map.get(sCtrlName);			
		}
		else
		{
			if ("AddressList".equalsIgnoreCase(sCtrlName))
			{
				ext_ctrl = new AddressListI();
			}
			else if ("InviteAddressList".equalsIgnoreCase(sCtrlName))
			{
				ext_ctrl = new InviteAddressListI();
			}
			else if ("SceneAddressList".equalsIgnoreCase(sCtrlName))
			{
				ext_ctrl = new SceneAddressListI();
			}
			else if ("MissedCallsRecordsList".equalsIgnoreCase(sCtrlName))
			{
				ext_ctrl = new MissedCallsRecordsListI();
			}	
			else if ("AddressListBlackList".equalsIgnoreCase(sCtrlName))
			{
				ext_ctrl = new BlackListManageI();
			}
			
			// Unrecognised names yield null and are not cached, so each such call repeats the name
			// tests.
			if (ext_ctrl != null)
			{
				ctrls_map.put(sCtrlName, ext_ctrl);
			}
		}
		return ext_ctrl;
	}
	
	/**
	 * Never creates an instance. It returns null for a name that was never built, or one built
	 * under different casing, or one that has been destroyed.
	 */
	public static IExternCtrl getExternCtrlInstance(String sCtrlName)
	{
		return ctrls_map.get(sCtrlName);
	}
}
