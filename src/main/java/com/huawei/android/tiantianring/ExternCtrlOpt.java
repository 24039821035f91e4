/*
 * Hosts named controls inside the activity's externctrl container. init builds a control through
 * the factory, wraps its view in a RelativeLayout with a fresh numeric id and adds it hidden. draw
 * then positions and shows it, and showView, setFocus and destroy act on it later. Two name-keyed
 * maps hold the views and wrapper ids; init fills both and destroy clears both along with the
 * factory cache. Controls report back through a Handler that forwards each message to the main
 * activity's sender.
 */
package com.huawei.android.tiantianring;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ExternCtrlOpt
{
	private Context context=null;
	/**
	 * Fixed id sent with every message forwarded from any control.
	 */
	private static final int MSGID = 522;
	/**
	 * Next wrapper id. It rises by one per successful init and is never reused: the first init
	 * gets 1 and the second gets 2. After destroying the first, the next init gets 3.
	 */
	private Integer layoutID = 1;
	private AbsoluteLayout layout = null;
	
	public static final int XMPP_PresenceID = 1000;
	public static final int XMPP_MessageID = 1001;
	
	/**
	 * Guards both name maps. Every exit path releases it by hand, because no try/finally is used.
	 */
	public final ReentrantLock m_Lock = new ReentrantLock();
	
	/**
	 * A name is present here only after init built its control. draw, showView, setFocus and
	 * destroy ignore names that are absent.
	 */
	private  HashMap<String,View> name_view_map = new HashMap<String,View>();
	private HashMap<String,Integer> name_layoutID_map = new HashMap<String,Integer>();

	public ExternCtrlOpt(Context con)
	{
		this.context=con;  
		layout = (AbsoluteLayout)((Activity)con).findViewById(R.id.externctrl);

		setThreadEnv();
	}
   
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object.
	 * Controls must send a String in msg.obj, because it is cast without a check.
	 */
	private Handler handle = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
            String strMsg = (String) msg.obj;
            Log.i("ADK","msg = " + strMsg);
            MainActivity.instance.m_pSendMsg.sendExternCtrlMsg(MSGID, strMsg);
            
        }
    };
    
	public void init(String sCtrlName)
	{
		Log.e("ADK", "---- begin init ----" + sCtrlName);
		m_Lock.lock();		
		if(sCtrlName == null)
		{
			m_Lock.unlock();
			return;
		}
		
		// Calling init again on an existing name only hides that view; no second control is built.
		if(name_view_map.containsKey(sCtrlName))
		{
			View pView = name_view_map.get(sCtrlName);
			pView.setVisibility(View.INVISIBLE);
			m_Lock.unlock();
			return;		
		}
		
		IExternCtrl iExernCtrl = ExternCtrlFactory.CreateExternCtrlInstance(context, sCtrlName);		
		System.gc();
		if(null!=iExernCtrl)
		{	
			iExernCtrl.init(context);
			iExernCtrl.setMsgHandler(handle);
			View mView = iExernCtrl.getCtrlView();			
			name_view_map.put(sCtrlName, mView);
			RelativeLayout rl = new RelativeLayout(context);
			// The wrapper starts at 0,0 filling its parent until draw sets real bounds.
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(0, 0, AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams Rparams=new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);			
			// Views are added hidden; only draw or showView(true) makes them visible.
			mView.setVisibility(View.INVISIBLE);
			mView.setLayoutParams(Rparams);
			rl.setId(layoutID);
			rl.addView(mView);
			layout.addView(rl, params);
			name_layoutID_map.put(sCtrlName, layoutID);
			layoutID++;
			m_Lock.unlock();
			Log.e("ADK", "---- end init ----");
		}			
		else
			m_Lock.unlock();		
	}
	
	public void draw(String sCtrlName, int x,int y,int width,int height)
	{
		Log.e("ADK", "---- begin draw ----" + sCtrlName + "  " + x+":"+y+":"+width+":"+height);
		m_Lock.lock();			
		if(!name_view_map.containsKey(sCtrlName))
		{
			m_Lock.unlock();
			return;
		}
		
		if(name_layoutID_map.containsKey(sCtrlName))
		{
			Integer layoutID=name_layoutID_map.get(sCtrlName);
			RelativeLayout RL=(RelativeLayout)((Activity) context).findViewById(layoutID);
			if(RL == null)
			{
				m_Lock.unlock();
				return;
			}
			AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams)RL.getLayoutParams();
			lp.x=x;
			lp.y=y;
			// A width or height of -1 means fill the parent. draw(name, 10, 20, -1, 300) places
			// the wrapper at (10,20), full width and 300 high.
			lp.height = (height==-1) ? AbsoluteLayout.LayoutParams.FILL_PARENT : height ;
			lp.width = (width==-1) ? AbsoluteLayout.LayoutParams.FILL_PARENT : width;			
			RL.setLayoutParams(lp);			
			name_view_map.get(sCtrlName).setVisibility(View.VISIBLE);
		}
		m_Lock.unlock();
	}  

	public void showView(String sCtrlName, boolean bShow)
	{
		m_Lock.lock();
		// The lock covers only the map read; the visibility and keyboard changes run after it is
		// released.
		View view = name_view_map.get(sCtrlName);
		m_Lock.unlock();
		if(null != view)
		{
			view.setVisibility(bShow?View.VISIBLE:View.INVISIBLE);
			if(!bShow){
			 // When hiding, the soft keyboard is dismissed unless the main activity's text area
			 // reports itself visible.
			 if(!MainActivity.instance.textarea.textAreaVisible)
			 {
				 InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			 }			
             System.gc();
			}
		}
            
	}

	private void destroyExternal(String sCtrlName)
	{
		m_Lock.lock();				

		View view = name_view_map.get(sCtrlName);
		if(null != view)
		{
			view.setVisibility(View.GONE);
			Integer layoutID = name_layoutID_map.get(sCtrlName);
			RelativeLayout RL = (RelativeLayout)((Activity) context).findViewById(layoutID);
			// If the wrapper is not found, the view stays GONE but both maps and the factory entry
			// remain. A later init of that name then just sets it INVISIBLE.
			if(RL == null)
			{
				m_Lock.unlock();
				return;
			}
			layout.removeView(RL);
			// The control is destroyed after its wrapper leaves the layout. Its entries are then
			// removed so the next init builds a fresh instance.
			IExternCtrl iExernCtrl = ExternCtrlFactory.getExternCtrlInstance(sCtrlName);
			if(iExernCtrl != null)
			{
				iExernCtrl.destroy();
			}

			name_view_map.remove(sCtrlName);
			name_layoutID_map.remove(sCtrlName);
			ExternCtrlFactory.destroy(sCtrlName);
		}
		m_Lock.unlock();
	}

	public void destroy(String sCtrlName)
	{
		 destroyExternal(sCtrlName);		 
		 System.gc();
	}
	
	public void setFocus(String sCtrlName, boolean bFocus)
	{
		m_Lock.lock();		
		if(null != name_view_map.get(sCtrlName))
		{
			if(bFocus)
				((View)name_view_map.get(sCtrlName)).requestFocus();
			else
				((View)name_view_map.get(sCtrlName)).clearFocus();
		}
		m_Lock.unlock();	
	} 
	

    public void sendMsgToExternCtrl(String sCtrlName, String sMsg,int nMsgId)
    {
    		m_Lock.lock();
        	Log.e("ADK", "--------sendMsgToExternCtrl sCtrlName = " + sCtrlName +" msgInfo = "+sMsg+"msgId = "+nMsgId);
        	
    		// Only controls created and not yet destroyed receive the message; an unknown name
    		// drops it.
    		IExternCtrl extCrtl = ExternCtrlFactory.getExternCtrlInstance(sCtrlName);
    		if(null != extCrtl)
    		{
    			extCrtl.sendMsgToExternCtrl(nMsgId, sMsg);
    			m_Lock.unlock();
    		}
    		else
    		{
    			m_Lock.unlock();
    		}
    
    }

    
    public void sendXMPPMsgToAllExternCtrls(int nMsgId, String sMsg)
    {
    	// Only the instance cached under the exact name "AddressList" receives the message, and no
    	// lock is taken here.
    	IExternCtrl extCrtl = ExternCtrlFactory.getExternCtrlInstance("AddressList");
    	if(null != extCrtl)
    	{
    		extCrtl.sendMsgToExternCtrl(nMsgId, sMsg);
    	}

    }
    
	/**
	 * Implemented in native code; it is called once, from the constructor.
	 */
	private native void setThreadEnv();

}
