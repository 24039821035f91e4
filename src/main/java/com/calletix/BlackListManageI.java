/*
 * Shows a contact list for choosing numbers to block and reports the choice to a host through
 * IExternCtrl messages. The host calls init, setMsgHandler, then sendMsgToExternCtrl: request
 * 20013 loads contacts from AddressListI and replies through the host handler, 20014 adds host
 * numbers to the service set, and 20005 clears the selection. State lives in two static number
 * sets shared by every instance: serviceBlackList holds numbers from the host, and localBlackList
 * holds the current choice, which row clicks and select-all change. Redraws pass through
 * blackListViewHandler, and the save dialog's OK calls sendBlackList to report how the sets
 * differ.
 */
package com.calletix;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.tiantianring.IExternCtrl;
import com.huawei.android.tiantianring.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class BlackListManageI implements IExternCtrl{

	public static final String TAG = "BlackListManageI";
	/**
	 * Host context; it inflates the views and, for the save dialog, must also be an Activity.
	 */
	private Context context;
	private Handler handler;
	private GetDataBroadcastReceiver receiver;
	/**
	 * Broadcast action registered in init; GetDataBroadcastReceiver compares against the same
	 * literal.
	 */
	public static final String GETDATABROASTRECEIVE = "com.calletix.getcontactsbroastreceive";
    /**
     * Contact rows shown in the list; request 20013 and the broadcast replace it with
     * AddressListI.getContactList(), and after a refresh the adapter holds this same Vector.
     */
    private Vector<ContactInfo> blackListArr = new Vector<ContactInfo>();
    
    private LayoutInflater viewFlater;
    private LinearLayout sReturnView;
	private ListView blackListView;
	private BlackListAdapter mRecordsAdaper;
    /**
     * Message code for blackListViewHandler, separate from the host request IDs below.
     */
    private static final int SENCECONTACTS_CHANGED = 0;
    private static final int  CLEAR_SELECTCONTACT = 20005;   //清空选中的联系人
    private static final int CONTACTS_ISNULL = 20013;        //联系人是否为空
    private static final int BLACK_LIST_DATA = 20014;        //添加黑名单
    private static final String BLACK_LIST_MESSAGE = "10012";//黑名单联系人返回值
    private static final String CONTACTS_ISNULLTO_MESSAGE = "10011"; //联系是否为空
    
    //业务层黑名单
    private static HashSet<String> serviceBlackList = new HashSet<String>();
    //全局变量黑名单
    private static HashSet<String> localBlackList = new HashSet<String>() ;
	
	@Override
	public void init(Context context) {
		 this.context = context;
		 this.viewFlater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     IntentFilter filter = new IntentFilter();
		 filter.addAction(GETDATABROASTRECEIVE);
		 receiver = new GetDataBroadcastReceiver();
		 // The receiver stays registered until destroy unregisters it.
		 context.registerReceiver(receiver, filter);
		 initView();
	}
	
    /**
     * 初始化黑名单界面组建
     */
    private void initView() {
    	 Log.d(TAG, "initView");
         // With a null context nothing is built and getCtrlView returns null.
         if(context != null){
        	 sReturnView = (LinearLayout)viewFlater.inflate(R.layout.black_list_layout,null);
        	 blackListView = (ListView) sReturnView.findViewById(R.id.blackListView);
             mRecordsAdaper = new BlackListAdapter(context);
             blackListView.setAdapter(mRecordsAdaper);
             blackListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						ViewHolder holder = (ViewHolder) view.getTag();
						// Selection state is the string tag on the checkbox image; a null tag
						// becomes "null" through String.valueOf and takes the select branch.
						String tempSwitch = String.valueOf(holder.checkBox.getTag());	
						ContactInfo contactInfo = mRecordsAdaper.getData().get(position);
					    ArrayList<String> alternateMobiles = contactInfo.alternateMobiles;
						if ("true".equals(tempSwitch)) {
							holder.checkBox.setImageResource(R.drawable.contacts_bind_unselect);
							holder.checkBox.setTag("false");
							// The set holds numbers, not contacts, so removing a number that
							// another row also has unmarks that row on its next bind.
							localBlackList.remove(contactInfo.phoneNumber);
							contactInfo.isBlackList = false;
							// alternateMobiles must be non-null here; an empty list just skips the
							// loop.
							for (String string : alternateMobiles) {
								localBlackList.remove(string);
							}
							
						} else {
							holder.checkBox.setImageResource(R.drawable.contacts_bind_select);
							holder.checkBox.setTag("true");
							localBlackList.add(contactInfo.phoneNumber);
							contactInfo.isBlackList = true;
							for (String string : alternateMobiles) {
								localBlackList.add(string);
							}
						}
					}
            	 
             });
             // The first refresh is posted before any contacts are loaded, so blackListArr may
             // still be empty.
             handleDataChangeEvent();
             bindViewListener(sReturnView);
         }
	}
    
    /**
	 * 根据资源名获取字符串
	 * 
	 * @param strIconName
	 *            String 字符串资源名称
	 * @return 资源字符串
	 */
    public String getStringFromRes(String strIconName) {
        // getIdentifier returns 0 when the package has no string of that name, and getString(0)
        // then throws Resources.NotFoundException.
        return context.getResources().getString(context.getResources().getIdentifier(strIconName, "string", context.getApplicationInfo().packageName));
    }

	/**
	 * 获取扩展控件视图
	 */
	@Override
	public View getCtrlView() {
		return sReturnView;
	}

	/**
	 * 设定与主框架应答消息处理的接口
	 * 
	 * @param handle
	 *            Handle
	 */
	@Override
	public void setMsgHandler(Handler handle) {
		// Request 20013 and the save dialog's OK both post through this handler, so it must be set
		// before either runs.
		this.handler = handle;
	}

	/**
	 * 接收来自客户端的消息
	 * 
	 * @param requestID
	 *            int 请求消息ID
	 * @param contents
	 *            String 请求消息内容
	 */
	@Override
	public void sendMsgToExternCtrl(int requestID, String contents) {
		String result;
		switch (requestID) {
		case CLEAR_SELECTCONTACT:
			// Only the local choice is cleared; serviceBlackList is kept, so with service set {A}
			// the next sendBlackList reports "A##".
			localBlackList.clear();
			handleDataChangeEvent();
			break;
		case CONTACTS_ISNULL:
			// Defaults to "1"; it becomes "0" when the loaded list is null or empty, and no
			// refresh is posted in that case.
			result = "1";
			blackListArr = AddressListI.getContactList();
            if (blackListArr == null || blackListArr.size() == 0) {
               result = "0";
            } else {
            	handleDataChangeEvent();
            }
			// The reply wraps id 10011 and the 0 or 1 result in the externalCtrlCallback XML
			// envelope.
			result = "<externalCtrlCallback><id>" + CONTACTS_ISNULLTO_MESSAGE
					+ "</id><content>" + result
					+ "</content></externalCtrlCallback>";
			Message meg = handler.obtainMessage();
			meg.obj = result;
			handler.sendMessage(meg);
			break;
		case BLACK_LIST_DATA:
			if (contents != null && contents.length() > 0) {
				// For contents "111,222" both numbers join serviceBlackList and localBlackList;
				// serviceBlackList only grows, as nothing in this class removes from it, and no
				// refresh is posted, so rows change on their next bind.
				String[] stringArr = contents.split(",");
				if (stringArr != null && stringArr.length > 0) {
					for (int i = 0; i < stringArr.length; i++) {
						serviceBlackList.add(stringArr[i]);
					}
				localBlackList.addAll(serviceBlackList);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 释放扩展模块资源
	 */
	@Override
	public void destroy() {
		// Unregisters the receiver that init registered; before init the field is null and nothing
		// happens.
		if( receiver != null ) {
			context.unregisterReceiver(receiver); 
		}
	}
	
	/**
	 * 初始化界面事件
	 * 
	 * @param sReturnView
	 *            联系人列表view
	 */
	private void bindViewListener(View sReturnView) {
		// 全选
		Button btnSelectAll = (Button) sReturnView.findViewById(R.id.btnSelectAll);
		Button save = (Button) sReturnView.findViewById(R.id.btnAllSave);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is built anew on each tap of the save button.
				final Dialog dialog = new Dialog(context, R.style.dialog); 
		        // The cast needs the context passed to init to be an Activity; any other Context
		        // throws ClassCastException here.
		        LayoutInflater flater = ((Activity) context).getLayoutInflater();
	            View alert = flater.inflate(R.layout.blacklist_dialog_layout, null);
	            dialog.setContentView(alert);
	            dialog.getWindow().setWindowAnimations(
						R.anim.shrink_from_bottom);
	            dialog.show();
	            View cancel = alert.findViewById(R.id.btnCancel);
	            cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
					}
				});
	            View ok = alert.findViewById(R.id.btnOK);
	            ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The result is posted to the host before the dialog closes; cancel closes
						// it without sending.
						sendBlackList();
						dialog.dismiss();
						
					}
				});
				
			}
		});
		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing first drops numbers not in the current contacts, then every primary and
				// alternate number of every contact is added.
				localBlackList.clear();
				// A null contact list counts as empty, so select-all then leaves the selection
				// empty.
				for (ContactInfo cInfo : blackListArr != null ? blackListArr : new Vector<ContactInfo>()) {
					localBlackList.add(cInfo.phoneNumber);
					for (String dString : cInfo.alternateMobiles) {
						localBlackList.add(dString);
					}
				}
				handleDataChangeEvent();
			}
		});
	}
    /**
     *  显示联系人列表
     */
	 private void handleDataChangeEvent() {
		 // Posting instead of updating the adapter directly defers the redraw until the handler's
		 // thread processes the message.
		 Message msg = blackListViewHandler.obtainMessage();
         msg.what = BlackListManageI.SENCECONTACTS_CHANGED;
         blackListViewHandler.sendMessage(msg);
		}
	 
	 /**
	  * The no-argument Handler binds to the looper of the thread that constructs BlackListManageI,
	  * so refreshes run on that thread.
	  */
	 private Handler blackListViewHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
	            switch(msg.what) {
		            case SENCECONTACTS_CHANGED:        //页面数据更改
		                Log.d(TAG, "CONTACTS_CHANGED");
		                // The adapter is null until initView has run.
		                if (mRecordsAdaper != null) {
		    				// The adapter receives the same Vector reference (an empty one when it is
		    				// null), so the click handler and sendBlackList read the list held here.
		    				mRecordsAdaper.setData(blackListArr != null ? blackListArr : new Vector<ContactInfo>());
		    				mRecordsAdaper.notifyDataSetChanged();
		    			}
		                break;
	            }
		 super.handleMessage(msg);
		 }
	    };
	    
	    /**
	     * Per-row view cache stored as the row view's tag; the checkbox tag holds "true" or
	     * "false" as the row's shown state.
	     */
	    private final class ViewHolder {
			private TextView name;
			private TextView phoneNumber;
			private ImageView checkBox;
		}
	    
	    
   private class BlackListAdapter extends BaseAdapter { 
		
		/**
		 * Empty until setData stores the caller's Vector by reference.
		 */
		Vector<ContactInfo> list = new Vector<ContactInfo>();
		private LayoutInflater mInflater;
		Context context;
		
		public BlackListAdapter(Context context)
		{
			this.context = context;
			mInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setData(Vector<ContactInfo> data)
		{
			list = data;
		}
		
		public Vector<ContactInfo> getData()
		{
			return list;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Rows are looked up through getData().get(position), not through getItem.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each bind recomputes the checkbox from localBlackList and writes the result into
		 * isBlackList.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views reuse their holder from the tag; new ones inflate the item layout
			// and store a fresh holder.
			if(convertView == null){
			    holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.black_list_itme_layout, parent, false);
				TextView nametxt = (TextView) convertView.findViewById(R.id.black_list_item_nametxt);
				TextView phoneNum = (TextView) convertView.findViewById(R.id.black_list_item_phoneNumtxt);
				ImageView checkBox = (ImageView) convertView.findViewById(R.id.black_list_item_checkbox);
				holder.name = nametxt;
				holder.phoneNumber = phoneNum;
				holder.checkBox = checkBox;
                convertView.setTag(holder);
			}else{
			    holder = (ViewHolder) convertView.getTag();
			}
			
            ContactInfo mContactInfo = this.getData().get(position);
			// The selection flag is recomputed on each bind, so a row's checkbox follows
			// localBlackList even when the set changed without a click.
			if(!isBlackListWithNum(localBlackList,mContactInfo)){
            	((ViewHolder) holder).checkBox.setImageResource(R.drawable.contacts_bind_unselect);
				((ViewHolder) holder).checkBox.setTag("false");
            	mContactInfo.isBlackList = false;
            }else{
            	((ViewHolder) holder).checkBox.setImageResource(R.drawable.contacts_bind_select);
				((ViewHolder) holder).checkBox.setTag("true");
            	mContactInfo.isBlackList = true;
            }
			
			((ViewHolder) holder).name.setText(this.getData().get(position).getContactName());
			((ViewHolder) holder).phoneNumber.setText(this.getData().get(position)
					.phoneNumber);
			
			return convertView;
		}
	}
	
	 /**
     * 判断该号码是否在黑名单里
     * @return
     */
    private boolean isBlackListWithNum(HashSet<String> hashSet, ContactInfo contactInfo){
    	// A contact matches when its primary number or any alternate is in the set; with set {B},
    	// a contact with primary A and alternates [C, B] matches at B.
    	boolean result = false;
    	if(hashSet.contains(contactInfo.phoneNumber)){
    		return true;
    	}
    	else if(contactInfo != null && contactInfo.alternateMobiles.size() > 0){
    		for(String num : contactInfo.alternateMobiles){
    			if(hashSet.contains(num)){
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * 发送黑名单人员
     */
    private void sendBlackList(){
    	// Builds three comma-joined parts separated by '#': service numbers no longer selected,
    	// selected numbers not in the service set, and every number of each selected row. With
    	// service {A,B}, local {B,C} and rows B (no alternates) and C (alternate D), the content
    	// is "A#C#B,C,D".
    	String serRemove = "";
    	String contenet = "";
    	StringBuffer serviceRemoveList = new StringBuffer();
    	// Order inside the first two parts follows HashSet iteration and is not fixed.
    	for(String str : serviceBlackList){
    		if(!localBlackList.contains(str)){
    			serviceRemoveList.append(str);
    			serviceRemoveList.append(",");
    		}
    	}
    	serRemove = serviceRemoveList.toString();
    	// Drops the trailing comma; an empty part stays empty, giving results such as "##".
    	if(serRemove.length() > 0){
    		serRemove = serRemove.substring(0,serRemove.length() -1);
    	}
    	// The same buffer is emptied and reused for the next part.
    	serviceRemoveList.delete(0, serviceRemoveList.toString().length());
    	for(String str : localBlackList){
    		if(!serviceBlackList.contains(str)){
    			serviceRemoveList.append(str);
    			serviceRemoveList.append(",");
    		}
    	}
    	String locAddBlackList = serviceRemoveList.toString();
    	if(locAddBlackList.length() > 0){
    		locAddBlackList = locAddBlackList.substring(0,locAddBlackList.length() -1);
    	}
    	serviceRemoveList.delete(0, serviceRemoveList.toString().length());
    	// The third part lists each selected row's primary number followed by its alternates.
    	for(ContactInfo i : mRecordsAdaper.getData()){
    		// A row counts when any of its numbers is selected, and then all its numbers are
    		// listed, even unselected alternates.
    		if(isBlackListWithNum(localBlackList, i)){
    			serviceRemoveList.append(i.phoneNumber);
    			serviceRemoveList.append(",");
    			for(String str :i.alternateMobiles){
    				serviceRemoveList.append(str);
        			serviceRemoveList.append(",");
    			}
    		}
    	}
    	contenet = serviceRemoveList.toString();
    	if(contenet.length() > 0){
    		contenet = contenet.substring(0,contenet.length() -1);
    	}
        contenet=serRemove+"#"+locAddBlackList+"#"+contenet;
		String result = "<externalCtrlCallback><id>" + BLACK_LIST_MESSAGE
				+ "</id><content>" + contenet
				+ "</content></externalCtrlCallback>";
		// Like request 20013, this needs setMsgHandler to have been called.
		Message meg = handler.obtainMessage();
		meg.obj = result;
		handler.sendMessage(meg);
    }
    
    /**
     * Counts contacts, not numbers: the else branch and break count each contact at most once, so
     * set {B} over one contact with primary B and one with alternate B gives "2".
     */
    private String countBlackListNums(Set<String> hashSet, ArrayList<ContactInfo> mInfos){
    	int nums =0;
    	for(ContactInfo cInfo : mInfos){
    		if(hashSet.contains(cInfo.phoneNumber)){
    			nums++;
    		}else{
    			for(String str : cInfo.alternateMobiles){
    				if(hashSet.contains(str)){
        				nums++;
        				break;
        			}
    			}
    		}
    	}
    	return String.valueOf(nums);
    }
   
   
   /**
    * Listens for the action registered in init.
    */
   public class GetDataBroadcastReceiver extends BroadcastReceiver {  
       /** 
        * 当有广播时调用此方法 
        * @param context 
        * @param intent 
        */  
       public void onReceive(Context context, Intent intent) {  
    	   if ("com.calletix.getcontactsbroastreceive".equals(intent.getAction())) {  
    		   // Only the field is replaced; the adapter keeps the previous Vector until the next
    		   // handleDataChangeEvent.
    		   blackListArr = AddressListI.getContactList();  
    	   }
       }  }

}
