/*
 * Reads the device's raw contacts on a background thread, merging each contact's name and phone
 * rows into one ContactInfo, then sorts them by pinyin initial and Chinese collation and drops
 * duplicates. The result replaces contactList only when a scan completes, and native code reads it
 * by 1-based position through the getters. The volatile flags link the scan thread with callers:
 * start() launches run(), run() records success and notifies MainActivity, and finishScanning()
 * then reports a result code to the native layer. The class also sends SMS, either through a
 * messaging activity or through SmsManager with a static receiver that reports each recipient's
 * outcome, and places calls.
 */
package com.huawei.android.tiantianring;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.softclient.common.util.log.LogX;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Contacts implements Runnable 
{ 	
	private static final String		TAG							= "Contacts";	
	/**
	 * Set by the constructor, so it points at the most recently built object.
	 */
	public static Contacts			instance					= null;	
	/**
	 * Non-null while a scan thread exists; start() creates one only when this is null, and run()
	 * clears it when the scan ends.
	 */
	private volatile Thread 					m_ContactsThread					= null;     //添加通讯录线程
	/**
	 * Polled once per cursor row in GetLocalContact; when set, the partial scan is discarded and
	 * marked failed.
	 */
	private volatile boolean 				isNeedStop					           = false;      //线程终止标志
    /**
     * Codes 0 to 2 go to the native finishContacts; 0 and 1 are also reused by sendSMSIsSuccess as
     * send failure and success.
     */
    private static final int 		FINISH_CONTACTS_ERR				           = 0;		   //完成处理通讯录结束;
    private static final int 		FINISH_CONTACTS_OK					       = 1;		   //完成处理通讯录结束; 非ADK
    private static final int 		FINISH_CONTACTS_OK_ADK				       = 2;		   //完成处理通讯录结束;ADK
    private static final String		ACTION_SMS_SEND	=  	"com.Contacts.sendSMS";
    private static final String		PHONENUMBER_KEY	=  	"phonenumber_key";
    
    /**
     * True only after run() has finished a scan that did not fail; finishScanning() chooses its
     * report from it.
     */
    private volatile boolean 				isFinishScanning				       = false;    //通讯录扫描结束标志
    private volatile boolean 				isScanFailed				       = false;
    
    /**
     * Replaced by a new list at the end of a successful scan rather than edited in place; position
     * getters index it from 1.
     */
    private volatile ArrayList<ContactInfo> 	contactList = new ArrayList<ContactInfo>();   //联系人列表
    /**
     * Keyed by raw-contact id so that the name row and every phone row of one raw contact land on
     * the same ContactInfo during a scan.
     */
    private Map<Long, ContactInfo>	map = new HashMap<Long, ContactInfo>();         //包括 联系人姓名、联系人电话号码
    private HanziToPinyin hanziToPinyin;  
    private HanziToPinyin2 hanziToPinyin2;  
    
    
    //获取当前线程的类型
    public int startType = 0; /*0:非后台自动获取通信录,1:后台自动获取通信录*/
    private boolean mIsSendReceiverRegistered = false;

    public Contacts()
    {
    	// Native setup runs before the receiver is registered; registering needs
    	// MainActivity.instance to exist already.
    	setThreadEnv();
    	instance = this;
    	//添加对短信发送结果的广播接收
		if (mIsSendReceiverRegistered == false){	
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_SMS_SEND);
			MainActivity.instance.registerReceiver(sendReceiver, intentFilter);
			mIsSendReceiverRegistered = true;
		}		
    }    
    
    public void unregisterContactsReceiver(){
		if (mIsSendReceiverRegistered == true){
			MainActivity.instance.unregisterReceiver(sendReceiver);
		}    	
    }

    // 启动服务自动获取通信录的处理线程
    public void start()
	{
		// A call while a scan thread exists does nothing; otherwise the flags are reset so an
		// earlier stop request or result does not carry over.
		if (null == m_ContactsThread) {
			isNeedStop = false;
			isFinishScanning = false;
			Log.i(TAG, "null == m_ContactsThread");
			String testIniStr = "null == m_ContactsThread";
			byte[] ebtIniStr = testIniStr.getBytes();
			sWriteInfo(ebtIniStr);
			m_ContactsThread = new Thread(this);
			m_ContactsThread.start();
		}
	}
    
    public void stopContactsThread() {
        // Only the row loop of GetLocalContact checks this, so a stop requested during sorting or
        // deduplication has no effect.
        isNeedStop = true;
    }
    
    /**
     * 得到通讯录联系人数量
     * @return int 联系人数量
     */
    public int getCount() {
    	// Counts the list from the last successful scan after duplicates were removed, or 0 before
    	// any scan.
    	Log.i(TAG, "getCount = " + contactList.size());
    	String testIniStr = "getCount = " + contactList.size();
		byte[] ebtIniStr = testIniStr.getBytes();
		sWriteInfo(ebtIniStr);
    	return contactList.size();
    }

    /**
     * 获取通讯录中所有联系的
     */
    public void GetLocalContact() {   	
        // Runs on the scan thread: query, merge rows per raw contact, repair nameless entries,
        // sort twice, deduplicate, then log every entry through the native writer.
        Log.i(TAG, "GetLocalContact start......");
        isScanFailed = false;
        String testIniStr = "GetLocalContact start";
		byte[] ebtIniStr = testIniStr.getBytes();
		sWriteInfo(ebtIniStr);
		
		ContentResolver m_ContentResolver = MainActivity.instance.getContentResolver();    
		
		Cursor cursor = null;
		try {
	        // RawContactsEntity gives one row per data item joined with its raw contact, with all
	        // columns since no projection is passed; rows of deleted raw contacts are filtered
	        // out.
	        cursor = m_ContentResolver.query(ContactsContract.RawContactsEntity.CONTENT_URI, null, ContactsContract.RawContacts.DELETED + " = '0'", null, null);
		}
		catch(Exception e){
            // A failed query marks the scan failed and leaves contactList as it was.
            Log.i(TAG, "GetLocalContact query exception");  
            sWriteInfo("GetLocalContact query exception".getBytes());
            isScanFailed = true;
			return;
		}
		
        try {
			if(cursor != null){
		        while(cursor.moveToNext())
		        {
		            if (isNeedStop) {
		                // Discarding the partial map keeps an aborted scan from leaking rows into
		                // the next one.
		                map.clear();
		                isScanFailed = true;
		                return;
		            }
		            // In RawContactsEntity, _ID is the raw-contact id, shared by all data rows of
		            // that raw contact, which is what lets the map merge them.
		            long peopleId = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
	
		            ContactInfo contactInfo = map.get(peopleId);
		            if(contactInfo == null)
		            {
		                contactInfo = new ContactInfo();
		                contactInfo.setPeopleId(peopleId);
		                map.put(peopleId, contactInfo);
		            }
	
		            // Only name and phone rows are used; a raw contact with no name row keeps an
		            // empty name and is filled from its numbers later.
		            String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
		            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype))
		            {
		                queryName(cursor, contactInfo);
		            } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype))
		            {
		                queryNumber(cursor, contactInfo);
		            }

		        }
			}
        } catch (Exception e) {
            e.printStackTrace();
            // On failure contactList keeps its previous contents and the scan is not marked finished.
            map.clear();
            isScanFailed = true;
            return;
        } finally {
			if (cursor != null) {
				cursor.close();
			}
        }        
        
        sWriteInfo("contactList fuzhi".getBytes());
        // The map's values come out in hash order, so the list has no meaningful order until it is
        // sorted below.
        contactList = new ArrayList<ContactInfo>(map.values());
        map.clear();

        /* 按名字中文字母排序*/
    	sWriteInfo("sortOrder 1 begin".getBytes());
    	try {
            for (ContactInfo info : contactList) {
                // Filling empty names before sorting gives the comparator real names to order; the
                // comparator repairs again, which changes nothing for a contact that already has a
                // name.
                repairContactInfo(info);
            }
            Mycomparator c1 = new Mycomparator();
            // An exception inside the sort is caught and logged, and the list keeps whatever order
            // it reached.
            Collections.sort(contactList, c1);
		} catch (Exception e) {
            e.printStackTrace();
            sWriteInfo("Collections sort exception".getBytes());
		}
		sWriteInfo("sortOrder 1 end".getBytes());
        /* 按名字中文字母排序*/
        
		/*去除重名A*/
		sWriteInfo("sortOrder 2 begin".getBytes());
		DuplicateComparator c2 = new DuplicateComparator();
        // The order of sort 1 is kept and equal names end up together. One whose numbers are contained in the
        // other's goes after it, so the contact with the most numbers comes first.
        Collections.sort(contactList,c2);
        sWriteInfo("sortOrder 2 end".getBytes());
        
		sWriteInfo("removeDuplicateWithOrder begin".getBytes());
		// Keeps the first of each group of equal entries; see removeDuplicateWithOrder for how a
		// later entry is judged equal.
		contactList = removeDuplicateWithOrder(contactList); 
        sWriteInfo("removeDuplicateWithOrder end".getBytes());
        
		/*去除重名B*/
		
        for(int i=0;i<contactList.size();i++)
        {
    		sWriteInfo(("contactName  == " + contactList.get(i).contactName).getBytes());
    		sWriteInfo(("number  == " + contactList.get(i).phoneNumber).getBytes());     	
        }
        
        Log.i(TAG, "GetLocalContact finish......");
    	String testIniStrEnd = "GetLocalContact finish";
		byte[] ebtIniStrEnd = testIniStrEnd.getBytes();
		sWriteInfo(ebtIniStrEnd);        
    }
    
    private void queryName(Cursor cursor, ContactInfo contactInfo) {	
		// For a structured-name row, DATA1 is the display name, DATA2 the given name, DATA3 the
		// family name and DATA5 the middle name.
		final String version = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
        final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
        final String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
        final String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
        final String middleName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
        
        String verStr = version;
        String nameStr = name;
        String firstNameStr = firstName;
        String middleNameStr = middleName;
        String lastNameStr = lastName;
                
    	// A missing version becomes "2"; missing name parts become "", so later equals and
    	// substring calls and the getters never see null.
    	if(verStr == null){
    		verStr = "2";
    	}    	
        if(nameStr == null) {
        	nameStr = "";
        }
        if(firstNameStr == null) {
        	firstNameStr = "";
        }
        if(lastNameStr == null) {
        	lastNameStr = "";
        }
        if(middleNameStr == null) {
        	middleNameStr = "";
        }
    	        
    	contactInfo.setVersion(verStr);
        contactInfo.setContactName(nameStr);
        // Below API 14 HanziToPinyin is used, otherwise HanziToPinyin2; getFirstLetter and
        // getPinYinOfName make the same choice.
        if(Build.VERSION.SDK_INT < 14) {
            contactInfo.pinYinOfName = hanziToPinyinStr(nameStr);// 提取汉字的拼音
        }
        else {
            contactInfo.pinYinOfName = hanziToPinyinStr2(nameStr); 
        }
        if("".equals(nameStr)){    	
        	contactInfo.firstLetterOfName = "";
        }
        else {
        	// The initial is the upper-cased first character of the pinyin, e.g. pinyin starting
        	// with "z" gives "Z".
        	contactInfo.firstLetterOfName = contactInfo.pinYinOfName.substring(0, 1).toUpperCase();// 提取拼音首字母
        }        
        contactInfo.firstName = firstNameStr;
        contactInfo.middleName = middleNameStr;
        contactInfo.lastName = lastNameStr;
    }

    private void queryNumber(Cursor cursor, ContactInfo contactInfo) {    	 
    	String phoneNumber_temp = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    	
        // Hyphens are removed first, so "138-0000" is stored as "1380000".
        String phoneNumber = formatNumber(phoneNumber_temp);
        
		// Each phone row adds one segment, e.g. numbers "138-0000" then "139" give
		// "v1380000v139v".
		contactInfo.phoneNumber = contactInfo.phoneNumber + phoneNumber + "v";
    }
    
    /**
     * 处理名字为空的联系人
     * @param info ContactInfo
     */
    private void repairContactInfo(ContactInfo info) {
    	// The loop runs at most once; a named contact breaks out at once. A nameless one takes its
    	// numbers with the "v" separators removed as its name and first name, e.g. "v123v456v"
    	// becomes "123456" with initial "1"; with no numbers the name stays empty.
    	int i=0;
    	while(i==0){  
    	
    		if("".equals(info.contactName)) {
    			info.contactName = info.phoneNumber.replaceAll("v","");
    			info.firstName = info.contactName;
    			if("".equals(info.contactName)) {
	    			info.firstLetterOfName = "";
    			}
    			else{
		            info.firstLetterOfName = info.contactName.substring(0, 1).toUpperCase();//第一个字母;
    			}			
    		}
    		else{
    			break;
    		}
    		i=1;
    	}
    }

    /**
     * 合并汉字转为拼音
     * @param chines string
     * @return pinyin
     */
    public String hanziToPinyinStr(String chines) {
    	// Joins the target string of every token without separators; null input gives "".
    	if(chines == null){
    		return "";
    	}
		hanziToPinyin = HanziToPinyin.getInstance();  
		ArrayList<HanziToPinyin.Token> tokens = hanziToPinyin.get(chines);  
		StringBuffer sb = new StringBuffer();  
		for(int i=0;i<tokens.size();i++) {  
			HanziToPinyin.Token token = tokens.get(i);  
			sb.append(token.target);  
		} 
		return sb.toString();
    }
    
    //合并汉字转为拼音，SDK 14 及以上使用
    public String hanziToPinyinStr2(String chines) {
    	if(chines == null){
    		return "";
    	}
		// Same as hanziToPinyinStr but built on HanziToPinyin2.
		hanziToPinyin2 = HanziToPinyin2.getInstance();  
		ArrayList<HanziToPinyin2.Token> tokens2 = hanziToPinyin2.get(chines);  
		StringBuffer sb = new StringBuffer();  
		for(int i=0;i<tokens2.size();i++) {  
			HanziToPinyin2.Token token2 = tokens2.get(i);  
			sb.append(token2.target);  
		} 
		return sb.toString();
    }

    /**
     * 打开默认短信程序发送短息
     * @param number destnation
     * @param content SMS
     */
    public void sendSMSObvious(String number, String content) {
    	Log.i(TAG, "number == " + number);
    	Log.i(TAG, "content == " + content);
    	// One specific device model gets a view intent with the number and body as extras; every
    	// other model gets an smsto: URI.
    	if(Build.MODEL.equalsIgnoreCase("GT-P1000")){
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("sms_body", content);
    		intent.putExtra("address", number);
    		intent.setType("vnd.android-dir/mms-sms");
    		try{
    			// A missing messaging activity or other start failure is only logged.
    			MainActivity.instance.startActivity(intent);
    		}catch(Exception e){
    			Log.i(TAG, "sendSMSObvious Exception was catched");
    		}
    	}
    	else{
    		String dstNumber = number;
    		// Except on one manufacturer, commas in the recipient list become semicolons, e.g.
    		// "123,456" becomes "123;456".
    		if(!(android.os.Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG"))){
    			dstNumber = number.replace(',',';');
    		}
        	Log.i(TAG, "sendSMSObvious dstNumber===" + dstNumber);
    		Uri uri = Uri.parse("smsto:" + dstNumber);  
    		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
    		intent.putExtra("sms_body", content);    		
    		try{
    			MainActivity.instance.startActivity(intent);
    		}catch(Exception e){
    			Log.i(TAG, "sendSMSObvious Exception was catched");
    		}
        }
    }

    /**
     * 隐式发送短信，含有短信监听即发送短信
     * @param number destnation
     * @param content SMS
     */
    public void sendSMSImplicit(String number, String content)
    {
    	Log.i(TAG, "number == " + number);
    	Log.i(TAG, "content == " + content);
		// Null or empty content sends nothing; otherwise each semicolon-separated number gets its
		// own send.
		if(content!=null&&content.length()!=0){
	    	String[] phoneNumbs = number.split(";");
	        SmsContentObserver.m_SelfPhoneNumberString = number;
			SmsManager smsManager = SmsManager.getDefault();  			
	        Log.i(TAG, "content length = "+content.getBytes().length);
	        PendingIntent sendIntent = null;
						
			// The message is split into parts once and the same parts are sent to every recipient.
			ArrayList<String> contentTexts = smsManager.divideMessage(content);
            for (int i = 0; i < phoneNumbs.length; i++){
            	try{

            		// 发送结果通过广播通知
    	    		Intent sentIntent = new Intent(ACTION_SMS_SEND);
    	            LogX.getInstance().i(TAG, "sendSMSImplicit:" + phoneNumbs[i]);
    	            sentIntent.putExtra(PHONENUMBER_KEY, phoneNumbs[i]);
    	  

    	            // Using the loop index as request code keeps each recipient's PendingIntent
    	            // distinct, since intents that differ only in extras would otherwise match;
    	            // FLAG_UPDATE_CURRENT replaces the extras of a matching older one.
    	            sendIntent = PendingIntent.getBroadcast(MainActivity.instance, i,
    	                    sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
    	            ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();  
    	            
    	            // A single sent-intent is supplied for the whole multipart message.
    	            sendIntents.add(sendIntent);  	            
    	            smsManager.sendMultipartTextMessage(phoneNumbs[i], null, contentTexts, sendIntents, null);
	            	
            	}catch(Exception e){
            		Log.i(TAG, "sendSMSImplicit Exception was catched");
        			// A send that throws is reported as failed straight away with code 0 for that
        			// number.
        			sendSMSIsSuccess(0,phoneNumbs[i]);
            	}
            }					
		}
		else{
			Log.i(TAG, "content = null, then return");
		}	
    }
    
	/**
	 * Static, so every instance shares one receiver; each constructor registers it with
	 * MainActivity.
	 */
	private static final BroadcastReceiver sendReceiver = new BroadcastReceiver() {  
		@Override 
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();  
			String destinationAddr = null;
			// The result code set for the broadcast carries the SmsManager outcome: RESULT_OK
			// reports success (1) and every other code reports failure (0).
			int sendState = getResultCode();  				      
			if(action.equals(ACTION_SMS_SEND)){
				destinationAddr = intent.getStringExtra(PHONENUMBER_KEY);
				if(TextUtils.isEmpty(destinationAddr)){
					LogX.getInstance().i(TAG, "sendReceiver phoneNumber is null");
				}else{
					LogX.getInstance().i(TAG, "sendReceiver phoneNumber:" + destinationAddr);
					intent.removeExtra(PHONENUMBER_KEY);
				}
				switch (sendState) {
				case Activity.RESULT_OK:
					Log.i(TAG, "SMS Send:Successed!");
					sendSMSIsSuccess(FINISH_CONTACTS_OK,destinationAddr);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.i(TAG, "SMS Send:RESULT_ERROR_GENERIC_FAILURE!");
	    	    	sendSMSIsSuccess(FINISH_CONTACTS_ERR,destinationAddr);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Log.i(TAG, "SMS Send:RESULT_ERROR_RADIO_OFF!");
					sendSMSIsSuccess(FINISH_CONTACTS_ERR,destinationAddr);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Log.i(TAG, "SMS Send:RESULT_ERROR_NULL_PDU!");
					sendSMSIsSuccess(FINISH_CONTACTS_ERR,destinationAddr);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Log.i(TAG, "SMS Send:RESULT_ERROR_NO_SERVICE!");
					sendSMSIsSuccess(FINISH_CONTACTS_ERR,destinationAddr);
					break;
				default:
					Log.i(TAG, "SMS Send:default");
					sendSMSIsSuccess(FINISH_CONTACTS_ERR,destinationAddr);
				}
			}
		}  	  
	};

    /**
     * 打开默认电话程序自动拨打电话
     * @param number destnation
     */
    public void call(String number) 
	{
    	Log.i(TAG, "number == " + number);
    	Uri uri = Uri.parse("tel:" + number);
    	// ACTION_CALL dials directly; a start failure, such as a missing permission, is caught and
    	// only logged.
    	Intent intent = new Intent(Intent.ACTION_CALL, uri);    
    	try{
        	MainActivity.instance.startActivity(intent);    		
    	}catch(Exception e){
    		Log.i(TAG, "call Exception was catched");
    	}
    }

    /**
     * 电话号码中去除"-"
     * @param number phoneNumber
     * @return number 
     */
    public String formatNumber(String number)
    {
        // Null gives "", and every hyphen is dropped, e.g. "138-1234-5678" becomes "13812345678".
        return null != number ? number.replaceAll("-", "") : "";
    }

    /**
     * 完成扫描通讯录
     */
    public void finishScanning() {
		// Reports failure (code 0) whenever the last scan failed, was stopped, has not finished,
		// or never ran.
		if(isFinishScanning){
			dealWithContacts();
		}
		else{
			finishContacts(FINISH_CONTACTS_ERR);
		}
    }
    
    public void run() 
    {
    	// A background start waits one second; if interrupted it returns before scanning, clearing
    	// or notifying.
    	if(1 == startType){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}    		
    	}

        GetLocalContact();
        System.gc();
        // Set before m_ContactsThread is cleared, so a new start() resets it only after this
        // scan is done.
        isFinishScanning = !isScanFailed;
        m_ContactsThread = null;
        // Called only after both flags are final, so a finishScanning() triggered by this notice
        // sees the scan's result.
        MainActivity.instance.m_pSendMsg.sendContactsFinish();        
    }  
    
    private void dealWithContacts(){
		// A foreground scan reports 1; a background one reports 2 and resets startType so the next
		// scan counts as foreground.
		if(startType == 0){
			finishContacts(FINISH_CONTACTS_OK);
		}
		else{
    		finishContacts(FINISH_CONTACTS_OK_ADK); //通知底层获取通讯录结束
    		startType = 0;
		}    	
    } 
    
    /**
     * Builds a new list keeping the first of each run of equal entries, scanning all kept entries
     * for every item, so the cost grows with the square of the size.
     */
    public ArrayList<ContactInfo> removeDuplicateWithOrder(ArrayList<ContactInfo> ctifs){
        ArrayList<ContactInfo> newcti = new ArrayList<ContactInfo>(); 
        Iterator<ContactInfo> iter = ctifs.iterator();         
        while(iter.hasNext()){
        	ContactInfo ctif = iter.next();
            // contains calls ctif.equals on each kept entry, so ctif is dropped when a kept entry
            // has the same name and a number string containing ctif's, e.g. kept "v123v456v" drops
            // a later "v123v" but keeps "v789v".
            if(!newcti.contains(ctif)){
                newcti.add(ctif);
            }
        }
        return newcti;

    }
    
    /**
     * 得到联系人名字首字母
     * @param pos int
     * @return string
     */
    public String getFirstLetter(int pos){
    	// Valid positions run from 1 to size; anything else gives "".
    	if(pos <= 0 || pos > contactList.size()){
    		return "";
    	}
    	else{
    		ContactInfo info = contactList.get(pos-1);  //序号从1开始
    		String lett = info.firstLetterOfName;
    		// A missing initial is recomputed from the name but not stored; if the pinyin is
    		// empty, substring throws, the catch logs it and "" is returned.
    		if("".equals(lett)){
    			if(!"".equals(info.contactName)){
    				try{
			    		if(Build.VERSION.SDK_INT < 14) {
				            lett = hanziToPinyinStr(info.contactName).substring(0, 1).toUpperCase();
			    		}
			    		else{
				            lett = hanziToPinyinStr2(info.contactName).substring(0, 1).toUpperCase();
			    		}
    				}
    				catch(Exception e){
			            Log.i(TAG, "firstLetterOfName exception");  
    				}
    			}
    		}    		
    		return lett;
    	}
    }
    

    /**
     * get PinYinOfName
     * @param pos index
     * @return string
     */
    public String getPinYinOfName(int pos){
    	if(pos <= 0 || pos > contactList.size()){
    		return "";
    	}
    	else{
    		ContactInfo info = contactList.get(pos-1);  //序号从1开始     
    		String pinyin = info.pinYinOfName;
    		// A missing pinyin is recomputed on every call and not stored, as for contacts named
    		// from their numbers.
    		if("".equals(pinyin)){
    			if(!"".equals(info.contactName)){
		    		if(Build.VERSION.SDK_INT < 14) {
			            pinyin = hanziToPinyinStr(info.contactName);
		    		}
		    		else{
			            pinyin = hanziToPinyinStr2(info.contactName);
		    		}	            
    			}
    		}    		
    		return pinyin;
    	}
    }
    
    /**
     * 得到联系人姓氏
     * @param pos int
     * @return string
     */
    public String getLastName(int pos){
    	// Same 1-based range check as the other position getters.
    	return ((pos <= 0 || pos > contactList.size()) ? "" : contactList.get(pos -1).lastName);
    }

    /**
     * 得到联系人中字
     * @param pos int
     * @return String
     */
    public String getMiddleName(int pos){
    	return ((pos <= 0 || pos > contactList.size()) ? "" : contactList.get(pos -1).middleName );
    }
    	   
    /**
     * 得到联系人名字
     * @param pos int
     * @return string
     */
    public String getFirstName(int pos){
    	return ((pos <= 0 || pos > contactList.size()) ? "" : contactList.get(pos -1).firstName);
    }
    
    
    public String getLookupKey(int pos){
    	// Returns the raw-contact id as a decimal string, e.g. id 42 gives "42", not the lookupKey
    	// field.
    	return ((pos <= 0 || pos > contactList.size()) ? "" : Long.toString(contactList.get(pos-1).peopleId));
    }	
    
    public String getVersion(int pos){
    	return ((pos <= 0 || pos > contactList.size()) ? "" : contactList.get(pos-1).version);
    }
    
    
    public String getPhoneNums(int pos){
    	// Returns the number string with its "v" separators, e.g. "v123v456v".
    	return ((pos <= 0 || pos > contactList.size()) ? "" : contactList.get(pos-1).phoneNumber);
    }

    /**
     * Code 0 sends event 41 with 0 and code 1 sends it with 1; any other code sends nothing, and
     * nothing is sent without a MainActivity.
     */
    private static void sendSMSIsSuccess(int errid, String phonenumber){
		if(errid == 0){
			if(MainActivity.instance != null){
				MainActivity.instance.sendSMSIsSuccessEvent(41,
						0, phonenumber);
			}
		}else if(FINISH_CONTACTS_OK == errid){
			if(MainActivity.instance != null){
				MainActivity.instance.sendSMSIsSuccessEvent(41,
						1, phonenumber);
			}					
		}
    }
    
    /**
     * clear ContactList
     */
    public void clearContactList(){
		// Drops both the entries and the reference; the next successful scan assigns a fresh list.
		if (contactList != null) {
			contactList.clear();
			contactList = null;
            System.gc();
		}    	
    }
    
	//设置线程的环境   
    private native void setThreadEnv();
	//通知底层通讯录扫描结束
	private native void finishContacts(int source);
	/**
	 * Log text is passed as bytes in the platform default charset.
	 */
	public native void sWriteInfo(byte[] testStr);
	

    /**
     * 比较规则1:按名字中文字母排序
     */
	public class Mycomparator implements Comparator{

		/**
		 * Entries with an empty initial sort first: two such entries compare 0, and the default -1
		 * covers empty before non-empty. Otherwise initials compare by char code, e.g. 'A' (65)
		 * before 'Z' (90) and digit initials before letters; equal initials fall back to a
		 * Chinese-locale Collator on the full names. A new Collator is made on every call, and an
		 * exception leaves value at whatever it held.
		 */
		@Override
		public int compare(Object o1, Object o2) {
            ContactInfo c1 = (ContactInfo) o1; 
            ContactInfo c2 = (ContactInfo) o2; 
            Comparator cmp = Collator.getInstance(Locale.CHINA);
            
            sWriteInfo(("c1 contactName == " + c1.contactName).getBytes());
            sWriteInfo(("c2 contactName == " + c2.contactName).getBytes());
            
            /*修复无名字联系人*/
            repairContactInfo(c1);
            repairContactInfo(c2);
            /*修复无名字联系人*/
            
            sWriteInfo(("c1 contactName repair end  == " + c1.contactName).getBytes());	
    		sWriteInfo(("c2 contactName repair end  == " + c2.contactName).getBytes());
    			    		
    		int value = -1; 
    		try{
	    		if("".equals(c1.firstLetterOfName)){ //无姓名
	    			if("".equals(c2.firstLetterOfName)){
	    				value = 0;
	    			}
	    		}
	    		else{
	    			if("".equals(c2.firstLetterOfName)){ //无姓名
	    				value = 1;	
	    			}else{
	    				char czf1 = (c1.firstLetterOfName).charAt(0);
	    				char czf2 = (c2.firstLetterOfName).charAt(0);
	    				if( czf1 < czf2)
	    				{
	    					value = -1; //小
	    				}
	    				else{
		    				if( czf1 > czf2)
		    				{
		    					value = 1; //大
		    				}	
		    				else{ //相等
		        				value = cmp.compare(c1.contactName, c2.contactName);	
		    				}
	    				}
	    			}
	    		}
    		}
    		catch(Exception e){
			    e.printStackTrace();
    		}
    		
    		return value;
		}

	}
	
	/**
	 * 比较规则2:姓名相同的联系人按电话号码包含关系排序，便于去重
	 */	
    private class DuplicateComparator implements Comparator{
        
         
        /**
         * Equal names put the longer number string first, e.g. compare("v1v", "v1v2v") returns 5 -
         * 3 = 2, so the contact with more numbers comes before the one it contains.
         */
        public int compare(Object o1, Object o2) {     
        	ContactInfo c1 = (ContactInfo) o1; 
            ContactInfo c2 = (ContactInfo) o2;
           
            // Contacts with different names keep the order of Mycomparator, then of their names.
            if(c1.contactName.equals(c2.contactName)){
            	//重复的电话号码排在前面
            	return c2.phoneNumber.length() - c1.phoneNumber.length();
            }
            else{
                // A tie from Mycomparator is broken by String.compareTo, so two different names
                // never compare as equal.
                int value = new Mycomparator().compare(c1, c2);
                return value != 0 ? value : c1.contactName.compareTo(c2.contactName);
            }
        }
    }
}
