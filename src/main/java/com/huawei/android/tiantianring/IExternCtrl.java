package com.huawei.android.tiantianring;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * External interface.
 */
public interface IExternCtrl {
	
	/**
	 * Get the view.
	 * 
	 * @return the view which need to show in other aplication.
	 */
	public View getCtrlView();
	
	/**
	 * Initial env .
	 * 
	 * @param context
	 *            of other application.
	 */
	public void init(Context context);
	
	/**
	 * Release the resource.
	 */
	public void destroy();
	
	/**
	 * Set the host handler.
	 * 
	 * @param msgHandler
	 *            the host handler.
	 */
	public void setMsgHandler(Handler msgHandler); 
	
	/**
	 * Process the event from other application.
	 * 
	 * @param what
	 *            type of the message.
	 * @param info
	 *            the content of the message.
	 */
    public void sendMsgToExternCtrl(int what, String info);
        
}
