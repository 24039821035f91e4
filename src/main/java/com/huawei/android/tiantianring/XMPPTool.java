/*
 * Holds XMPP login settings and one background connection task, starts that task on its own
 * thread, and restarts it when the active network changes. The constructor stores the context,
 * records the current network name and registers a connectivity receiver. InitServerInfo then
 * starts the first ConnecttoServerTask. The receiver, ReconnectServer and CloseConnection all
 * replace or clear the shared m_ConnectTask field. parseRosterInfo turns the roster passed to
 * setRosterInfo into an XML-like string that getRosterInfo returns.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;

public class XMPPTool {
	
	/**
	 * Static, so every instance shares one monitor; the receiver holds it while it checks
	 * ConnecttoServerTask.m_IsTrying, starts a task and sets the flag.
	 */
	static Object lock = new Object();
	
	private static final String LOGTAG = "XMPPTOOL";
	
	public final static int XMPP_FAILED = 0;
	public final static int XMPP_LOGINOK = 1;
	public final static int XMPP_ALLROSTER = 2;
	public final static int XMPP_PRESENCE = 3;
	public final static int XMPP_SERVERDISCONNECT = 4;
	public final static int XMPP_SERVERRECONNECT_OK = 5;
	public final static int XMPP_SERVERRECONNECT_FAILED = 6;
	

	private String m_LoginName = "admin";
	private String m_LoginPassword = "admin";
	private String m_host = "127.0.0.1";
	private int m_Port = 5222;
	private String m_PresenceInfo = null;
	private StringBuffer m_RosterInfo = null;
	private Roster m_Roster = null;
	public boolean m_IsCacheInfo = false;

    private String m_lastApnName = "";

	
	private Context m_Context = null;
	
	/**
	 * Null before InitServerInfo and after CloseConnection; the receiver does nothing while it is
	 * null.
	 */
	public ConnecttoServerTask m_ConnectTask = null;


	//同时只能有一个后台线程正在连接的过程中
	//===================================
	private final BroadcastReceiver XmppNetChangedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Log.i(LOGTAG,"BroadcastReceiver onReceive begin" );

			String action = intent.getAction();

			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				String curApn=GetConnectedApnName();

				if(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
				{
		            // Only a change of network name, such as from WIFI to a mobile APN, restarts
		            // the connection; repeat broadcasts for the same network are ignored.
		            if (!m_lastApnName.equals(curApn))
		            {
		                if (null != m_ConnectTask)
		                {
		                    synchronized(lock)
		                    {
		                        // Returning here also skips the m_lastApnName update below, so the
		                        // next broadcast still compares against the older name.
		                        if (ConnecttoServerTask.m_IsTrying)
		                        {
		                            return;
		                        }
		                    
    		                    //断开老的连接 
    		                    m_ConnectTask.CloseConnection();
                                m_ConnectTask = null;
    		                    
    		                    //发起重连接
                                m_ConnectTask = new ConnecttoServerTask(m_host,m_Port,m_LoginName,m_LoginPassword);
                                Thread ConnectThread = new Thread(m_ConnectTask);
                                ConnectThread.start();
                                
                                ConnecttoServerTask.m_IsTrying = true;
		                        
		                    }
		                }
		            }

				}
				
                m_lastApnName = curApn;

			}
			
			Log.i(LOGTAG,"BroadcastReceiver onReceive end" );
		}
	};
	
	/**
	 * Returns the network type name, the extra info for a mobile network that has it, or "" when no network is
	 * connected. m_Context must already be set.
	 */
	public String GetConnectedApnName()
	{
	    Log.i(LOGTAG,"XMPPTool----GetConnectedApnName---begin" );
	    
		ConnectivityManager connectivity = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		
		String result = "";
		
		if (info != null && info.isConnected()) //只有在网络连接时才继续判断
		{
            result=info.getTypeName();

            // For a mobile network the extra info replaces the type name when present, so a switch
            // between two mobile APNs also counts as a change.
            if (result.equalsIgnoreCase("MOBILE"))
            {
                result=(info.getExtraInfo() != null) ? info.getExtraInfo() : result;
            }
		}
	    
	    Log.i(LOGTAG,"XMPPTool----GetConnectedApnName---end----"+result );
		
		return result;
	}
	
	private void regNetReceiver()
	{
	    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	    
        m_Context.registerReceiver(XmppNetChangedReceiver, filter);
	}
	
	public void unRegNetReceiver()
	{
	    m_Context.unregisterReceiver(XmppNetChangedReceiver);
	}
	
	
	/**
	 * m_Context is stored first because GetConnectedApnName and regNetReceiver both use it.
	 * m_lastApnName is seeded before registration so the first broadcast compares against the
	 * current network.
	 */
	public XMPPTool(Context context)
	{
		Log.i(LOGTAG,"XMPPTool----begin" );
		m_Context = context;
		
		setThreadEnv();

		m_RosterInfo = new StringBuffer();
		
		m_lastApnName = GetConnectedApnName();
		regNetReceiver();
		
		Log.i(LOGTAG,"XMPPTool----end" );
	}
    
	private native void setThreadEnv();
	


	/**
	 * Neither closes an existing m_ConnectTask nor sets ConnecttoServerTask.m_IsTrying; once it
	 * has run, m_ConnectTask is non-null and the receiver can reconnect.
	 */
	public void InitServerInfo(String user , String password , String host , int port , boolean isCacheInfo)
	{
		m_LoginName = user;
		m_LoginPassword = password;
		m_host = host;
		m_Port = port;
		m_IsCacheInfo = isCacheInfo;
		
		m_ConnectTask = new ConnecttoServerTask(m_host,m_Port,m_LoginName,m_LoginPassword);
		
		Thread ConnectThread = new Thread(m_ConnectTask);
		ConnectThread.start();
	
	}
	
	
	
	
	public String getRosterInfo()
	{
		return m_RosterInfo.toString();
	}
	
	public void setRosterInfo(Roster r)
	{
		m_Roster = r;
	}
	

	/**
	 * Requires setRosterInfo first. One entry with user u1 and type both yields
	 * <resp><item><id>u1</id><subscription>both</subscription></item></resp>, and an empty roster
	 * yields <resp></resp>. The buffer is cleared first, so each call replaces the last result.
	 */
	public void parseRosterInfo()
	{
		Log.i(LOGTAG,"XMPPTool----parseRosterInfo begin" );
		m_RosterInfo.setLength(0);
		m_RosterInfo.append("<resp>");
		
		for(RosterEntry friend : m_Roster.getEntries())
		{
			String userinfo = XMPPTool.createContinueString("<item><id>" , friend.getUser() , "</id>" , 
					"<subscription>" , friend.getType().toString() , "</subscription>" , "</item>");
			m_RosterInfo.append(userinfo);
		}
		
		m_RosterInfo.append("</resp>");
		Log.i(LOGTAG,"XMPPTool----parseRosterInfo end" );
	}
	
	
	
	public static String createContinueString(String... parts)
	{
		 StringBuffer state = new StringBuffer();  
		 for (String s : parts)
		 {
			 state.append(s);
		 }
		 return state.toString();
	}
	
	/**
	 * Unlike the network receiver, this neither checks nor sets ConnecttoServerTask.m_IsTrying.
	 */
	public void ReconnectServer()
	{
		CloseConnection();
		
		m_ConnectTask = new ConnecttoServerTask(m_host,m_Port,m_LoginName,m_LoginPassword);
		
		Thread ConnectThread = new Thread(m_ConnectTask);
		ConnectThread.start();
	}
	
	/**
	 * Does nothing when no task exists; clearing the field afterwards makes SendTick a no-op and
	 * keeps the receiver from reconnecting.
	 */
	public void CloseConnection()
	{
		if(m_ConnectTask != null)
		{
			m_ConnectTask.CloseConnection();
			
			m_ConnectTask = null;
		}
	}
	
	public void SendTick()
	{
		if(m_ConnectTask != null)
		{
			m_ConnectTask.SendTick();
		}
	}
	
	/**
	 * Passes the text straight to MainActivity.instance.sendXMPPMsgToAllExternCtrls with tag 1000
	 * without storing it; setMessageInfo differs only in using tag 1001.
	 */
	public void setPresenceInfo(String info)
	{
		MainActivity.instance.sendXMPPMsgToAllExternCtrls(1000,info);
	}
	
	public void setMessageInfo(String info)
	{
		MainActivity.instance.sendXMPPMsgToAllExternCtrls(1001,info);
	}
}
