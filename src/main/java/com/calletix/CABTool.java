/*
 * Turns lists of ContactInfo into JSON request bodies, sends them to the address-book server as
 * create, update and delete calls, and parses the JSON reply into result objects. Each public call
 * builds its body with a private builder, hands it to a fresh CABHttp that performs one request,
 * then feeds the raw reply bytes to a parser. Builders return null when nothing is left to send,
 * and the public method then returns null without making any request. Along the way the builders
 * divert contacts with no usable number, or with no server ID, into two collections on the shared
 * singleton, which accumulate across calls.
 */
package com.calletix;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CABTool {
	private static final String TAG = "CABTool";
	/**
	 * Published through double-checked locking in getInstance; volatile makes a fully constructed
	 * object visible to other threads before they skip the lock.
	 */
	private static volatile CABTool instance;
	/**
	 * Built once in the constructor as the account joined to itself with a colon, e.g. account
	 * "abc" gives "abc:abc", and sent unchanged as the Authorization header on every request.
	 */
	private String authStr;
	/**
	 * Each request URL is this string followed directly by a path such as /v1/contacts/me, with no
	 * separator added.
	 */
	private String cabAddress;
	/**
	 * Request kinds understood by CABHttp.getRespons; any other value falls through to a GET.
	 */
	private static final int HTTP_PUT = 0;
	private static final int HTTP_POST = 1;
	private static final int HTTP_DELETE = 2;
	private static Object lock = new Object();
	/**
	 * Contacts whose primary and alternate numbers all fail checkPhoneNumber, keyed by lookup key
	 * so a repeat of the same contact replaces its earlier entry; filled by both JSON builders.
	 */
	HashMap<String, ContactInfo> errorNumbercontacts = new HashMap<String, ContactInfo>();
	/**
	 * Contacts passed to updateContacts whose ID equals AddressListSyncThread.defaultContactID;
	 * they are left out of the update body and collected here instead, and no method in this class
	 * clears them.
	 */
	ArrayList<ContactInfo> cNeedCreateContacts = new ArrayList<ContactInfo>();
	private CABTool(String cb, String account) {
		cabAddress = cb;
		authStr = account + ":" + account;
	}

	/**
	 * Only the first call's cb and account are used; later calls return the existing instance and
	 * ignore their arguments.
	 */
	public static CABTool getInstance(String cb, String account) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CABTool(cb, account);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null without contacting the server when contactInfos is null or no contact has a
	 * usable number, and also returns null when the request fails or the reply is not a JSON
	 * object.
	 */
	public CABCreateContactsResult createContacts(List<ContactInfo> contactInfos) 
	                                                      throws Exception {
		String postData = createCCJSONStr(contactInfos);
		Log.d(TAG, "createContacts,JSON:" + postData);
		if (postData == null) {
			return null;
		}
		// getRespons returns null on a protocol or I/O error, which the parser turns into a null
		// result.
		byte[] result = new CABHttp().getRespons("/v1/contacts/me", HTTP_POST, postData);
		return createCabCreateContactsResult(result);
	}
	

	/**
	 * IDs that are empty or equal AddressListSyncThread.defaultContactID are dropped before
	 * sending; if none remain, returns null with no request.
	 */
	public CABDeletContactsRes deleteContacts(List<String> delContactIds, 
			                                            String delMode) throws Exception {
		String postData = createDCJSONStr(delContactIds);
		Log.d(TAG, "deleteContacts,JSON:" + postData);
		CABDeletContactsRes cabDeletContactsRes = null;
		if (postData == null) {
			return null;
		}
		// A null or empty delMode becomes "0"; the value is appended to the query string as is,
		// with no URL encoding.
		if (TextUtils.isEmpty(delMode)) {
			delMode = "0";
		}
		
		byte[] result = new CABHttp().getRespons("/v1/contacts/me/del/multi?DelMode=" + delMode,HTTP_POST,postData);
		cabDeletContactsRes = createCabDeletContactsRes(result);
		return cabDeletContactsRes;
	}
	
	/**
	 * DELETE carries no body, so null postData is passed here; CABHttp reads postData only for PUT
	 * and POST.
	 */
	public CABDeletContactsRes deleteAllContacts(String delMode) throws Exception {
		Log.d(TAG, "deleteAllContacts");
		CABHttp cabHttp =  new CABHttp();
		CABDeletContactsRes cabDeletContactsRes = null;
		if (TextUtils.isEmpty(delMode)) {
			delMode = "0";
		}
		String url = "/v1/contacts/me/all?DelMode=" + delMode;
		byte[] result = cabHttp.getRespons(url, HTTP_DELETE,null);
		cabDeletContactsRes = createCabDeletContactsRes(result);
		return cabDeletContactsRes;
	}
	
	/**
	 * contactInfos and contactUids are parallel lists, the ID at position k belonging to contact
	 * k. Returns null without a request if either is null, their sizes differ, or every contact
	 * was diverted to errorNumbercontacts or cNeedCreateContacts.
	 */
	public CABDeletContactsRes updateContacts(List<ContactInfo> contactInfos, 
			List<String> contactUids) throws Exception {
		CABDeletContactsRes cabDeletContactsRes = null;
		String postData = createCabUpdateJsonStr(contactInfos, contactUids);
		Log.d(TAG, "updateContacts:" + postData);
		if (postData == null) {
			return null;
		}
		// The reply has the same shape as a delete reply, so it is parsed with
		// createCabDeletContactsRes.
		byte[] result = new CABHttp().getRespons("/v1/contacts/me", HTTP_PUT, postData);
		cabDeletContactsRes = createCabDeletContactsRes(result);
		return cabDeletContactsRes;
	}

	private String createCabUpdateJsonStr(
			List<ContactInfo> contactInfos, List<String> contactUids) throws JSONException {

		if(contactInfos == null || contactUids == null)
			return null;
		int size = contactInfos.size();
		if(size<=0 || size != contactUids.size())
			return null;
		JSONObject jsonData = new JSONObject();  
		JSONArray contactArray = new JSONArray();  
		// Position in contactUids; it is advanced on every path through the loop, including both
		// skip branches, so IDs stay aligned with their contacts.
		int index = 0;
		for (ContactInfo contactInfo : contactInfos) {

			//电话号码校验，主号码不合法时取第一个合法的备用号码
			String num = contactInfo.formatPhoneNumber;
			// A null number would throw inside checkPhoneNumber, so formatPhoneNumber is expected
			// to be non-null; the field defaults to an empty string.
			if(!checkPhoneNumber(num))
			{
				ArrayList<String> nums = contactInfo.formatAlternateMobiles;
				int i;
				for (i = 0; i < nums.size(); i++) {
					Log.i(TAG,"createCabUpdateJsonStr--i=" + i);
					num = nums.get(i);
					if(checkPhoneNumber(num))
					{
						Log.i(TAG,"createCabUpdateJsonStr--num=" + num);
						break;
					}					
				}
				// i equals the size only when the loop ran out without a break: alternates
				// ["12*3", "555"] stop at i=1 with num "555", while ["12*3"] end with i=1 equal to
				// the size and give "". An empty alternates list also gives "".
				num = (i==nums.size())?"":num;
			}
			//全部非法，加到errorNumbercontacts中
			if("".equals(num)){				
				Log.i(TAG,"createCabUpdateJsonStr--errorNumbercontacts.add(contactInfo)");
				errorNumbercontacts.put(contactInfo.getLookupKey(), contactInfo);
				index++;
				continue;
			}
			//服务器上还没有ID的联系人，放到待创建列表中
			if (AddressListSyncThread.defaultContactID.equals(contactUids.get(index))) {
				cNeedCreateContacts.add(contactInfo);
				index++;
				continue;
			}

			JSONObject upObject = new JSONObject();  
			JSONObject contactObject = new JSONObject();
			JSONObject nameObject = new JSONObject();
			nameObject.put("FirstName", contactInfo.firstName);
			nameObject.put("MiddleName", contactInfo.middleName);
			nameObject.put("LastName", contactInfo.lastName);
			contactObject.put("Name", nameObject);
			contactObject.put("PrimaryMobile",num);  
			JSONArray alternateMobilesArray = new JSONArray();
			// count starts at 1 and the loop stops once it exceeds 5, so at most five alternates
			// are sent; the chosen primary and invalid numbers are skipped and do not count.
			int count = 1;
			for (String string : contactInfo.formatAlternateMobiles) {
				if(count > 5){
					break;
				}
				if(!num.equals(string) && checkPhoneNumber(string))
				{
					alternateMobilesArray.put(string); 
					count++;
				}
			}
			contactObject.put("AlternateMobiles", alternateMobilesArray);
			JSONArray phoneNumArray = new JSONArray(); 
			count = 1;
			// Up to five entries of PhoneNums are copied in list order with no validation.
			for (String string : contactInfo.PhoneNums) {
				if(count > 5){
					break;					
				}
				phoneNumArray.put(string); 
				count++;
			}
			contactObject.put("PhoneNums", phoneNumArray);  
			upObject.put("ContactInfo", contactObject);   
			upObject.put("ContactID", contactUids.get(index)); 
			index++;
			
			contactArray.put(upObject);
		}
		// Example: contacts A and B where A has no valid number and B's ID is the default ID leave
		// the array empty, so null is returned and updateContacts sends nothing.
		if(contactArray.length()==0)
		{
			return null;
		}
		else
		{
			jsonData.put("ContactWithBothIDs", contactArray);   
			return jsonData.toString();
		}
	}

	private CABCreateContactsResult createCabCreateContactsResult(
			byte[] result)throws Exception {
		if(result == null)
		{
			Log.e(TAG,"create error");
			return null;
		}
		// Decoded with the platform default charset; text that is not valid JSON makes nextValue
		// throw JSONException, which propagates to the caller.
		String reStr = new String(result);
		Log.d(TAG,"create result:" + reStr);
		CABCreateContactsResult cabCreateContactsResult = new CABCreateContactsResult();
		JSONTokener jsonParser = new JSONTokener(reStr);
		Object obj = jsonParser.nextValue();
		
		if (obj instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) obj;
			// The guards are substring tests on the whole raw text, not key lookups, so if a word
			// appears only inside a value or a longer key, getJSONObject or getString throws
			// JSONException.
			if(reStr.contains("Result"))
			{
				JSONObject resultObject = jsonObject.getJSONObject("Result");
				CABResultObj cabResultObj = new CABResultObj();
				// Once Result is present, resultCode is required and resultDesc is optional.
				cabResultObj.setResultCode(resultObject.getString("resultCode"));
				if(reStr.contains("resultDesc"))
					cabResultObj.setResultDesc(resultObject.getString("resultDesc"));
				cabCreateContactsResult.setResultObj(cabResultObj);
			}
	
			if(reStr.contains("ContactIDs"))
			{
				JSONArray contactJsonArray = jsonObject.getJSONArray("ContactIDs");
				int size = contactJsonArray.length();
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					list.add(contactJsonArray.getString(i));				
				}
				cabCreateContactsResult.setContactIDs(list);		
			}

			if(reStr.contains("AddrBookVersion"))
				cabCreateContactsResult.setAddrBookVersion(jsonObject.getString("AddrBookVersion"));		
			if(reStr.contains("ContactsVersion"))
				cabCreateContactsResult.setContactsVersion(jsonObject.getString("ContactsVersion"));
			if(reStr.contains("ContactListsVersion"))
				cabCreateContactsResult.setContactListsVersion(jsonObject.getString("ContactListsVersion"));			
			return cabCreateContactsResult;
		}
		return null;
	}
	
	/**
	 * Same number selection and array limits as createCabUpdateJsonStr, but without IDs: each
	 * contact with a usable number becomes one ContactInfo entry under ContactWithListIDs. Returns
	 * null for a null or empty list, or when no contact survives.
	 */
	private String createCCJSONStr(List<ContactInfo> contactInfos)
			throws JSONException {
		if (contactInfos == null) {
			return null;
		}
		JSONObject jsonData = new JSONObject();
		JSONArray contactArray = new JSONArray();
		  
		for (ContactInfo contactInfo : contactInfos) {
			
			//电话号码校验，主号码不合法时取第一个合法的备用号码
			String num = contactInfo.formatPhoneNumber;
			if(!checkPhoneNumber(num))
			{
				ArrayList<String> nums = contactInfo.formatAlternateMobiles;
				int i;
				for (i = 0; i < nums.size(); i++) {
					Log.i(TAG,"createCCJSONStr--i=" + i);
					num = nums.get(i);
					if(checkPhoneNumber(num))
					{
						Log.i(TAG,"createCCJSONStr--num=" + num);
						break;
					}					
				}
				num = (i==nums.size())?"":num;
			}
			//全部非法，加到errorNumbercontacts中
			if("".equals(num)){				
				Log.i(TAG,"createCCJSONStr--errorNumbercontacts.add(contactInfo)");
				errorNumbercontacts.put(contactInfo.getLookupKey(), contactInfo);
				continue;
			}
			
			JSONObject upObject = new JSONObject();  
			JSONObject contactObject = new JSONObject();
			JSONObject nameObject = new JSONObject();
			nameObject.put("FirstName", contactInfo.firstName);
			nameObject.put("MiddleName", contactInfo.middleName);
			nameObject.put("LastName", contactInfo.lastName);
			contactObject.put("Name", nameObject);
			contactObject.put("PrimaryMobile",num);  
			JSONArray alternateMobilesArray = new JSONArray();  
			int count = 1;
			for (String string : contactInfo.formatAlternateMobiles) {
				if(count > 5){
					break;
				}
				if(!num.equals(string) && checkPhoneNumber(string))
				{
					alternateMobilesArray.put(string); 
					count++;
				}
			}
			contactObject.put("AlternateMobiles", alternateMobilesArray);
			JSONArray phoneNumArray = new JSONArray();  
			count = 1;
			for (String string : contactInfo.PhoneNums) {
				if(count > 5){
					break;					
				}				
				phoneNumArray.put(string); 
				count++;
			}
			contactObject.put("PhoneNums", phoneNumArray);  
			upObject.put("ContactInfo", contactObject);   
			
			contactArray.put(upObject);
		}
		if(contactArray.length() == 0){
			return null;
		}
		jsonData.put("ContactWithListIDs", contactArray);
		return jsonData.toString();
	}
	/**
	 * Rejects an empty number, one of 32 or more bytes in the platform default charset, or one
	 * containing * or #; e.g. a 31-digit number passes and a 32-digit one fails. A null argument
	 * throws NullPointerException.
	 */
	private boolean checkPhoneNumber(String num)
	{
		if("".equals(num) || num.getBytes().length >= 32
				|| num.contains("*")|| num.contains("#"))			
			return false;
		else 
			return true;
	}
	
	/**
	 * Used by delete, delete-all and update: same null handling and substring-guarded parsing as
	 * createCabCreateContactsResult, without the ContactIDs list.
	 */
	private CABDeletContactsRes createCabDeletContactsRes(byte[] result)
			                                       throws Exception {
		if (result == null) {
			Log.e(TAG, "delete/update error");
			return null;
		}
		String reStr = new String(result);
		Log.d(TAG, "delete/update result:" + reStr);
		CABDeletContactsRes delContactRes = new CABDeletContactsRes();
		JSONTokener jsonParser = new JSONTokener(reStr);
		Object obj = jsonParser.nextValue();
		if (obj instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) obj;
			
			if(reStr.contains("Result"))
			{
				JSONObject resultObject = jsonObject.getJSONObject("Result");
				CABResultObj cabResultObj = new CABResultObj();
				cabResultObj.setResultCode(resultObject.getString("resultCode"));
				if(reStr.contains("resultDesc"))
					cabResultObj.setResultDesc(resultObject.getString("resultDesc"));
				delContactRes.setResultObj(cabResultObj);
			}
			
			if(reStr.contains("AddrBookVersion"))
				delContactRes.setAddrBookVersion(jsonObject.getString("AddrBookVersion"));		
			if(reStr.contains("ContactsVersion"))
				delContactRes.setContactsVersion(jsonObject.getString("ContactsVersion"));
			if(reStr.contains("ContactListsVersion"))
				delContactRes.setContactListsVersion(jsonObject.getString("ContactListsVersion"));			
			return delContactRes;
		}

		return null;
	}

	private String createDCJSONStr(List<String> delContactIds)
			throws JSONException {
		if (delContactIds == null) {
			return null;
		}
		JSONObject jsonData = new JSONObject();
		JSONArray contactArray = new JSONArray();
		// Blank IDs and IDs equal to AddressListSyncThread.defaultContactID are skipped, e.g.
		// ["7", "", defaultContactID] sends only ["7"].
		for (String id : delContactIds) {
			if (!TextUtils.isEmpty(id) 
					&& !AddressListSyncThread.defaultContactID.equals(id)) {
				contactArray.put(id);
			}
		}
		if(contactArray.length() == 0){
			return null;
		}
		jsonData.put("ContactIDs", contactArray);
		return jsonData.toString();
	}

	/**
	 * Performs one HTTP request per call with a new client that is shut down in finally, so no
	 * connection is reused between calls; being an inner class, it reads cabAddress and authStr
	 * from the enclosing instance.
	 */
	private class CABHttp {
		/**
		 * Each request step is also passed as bytes to this shared object's sWriteInfo.
		 */
		com.huawei.android.tiantianring.Contacts cc = com.huawei.android.tiantianring.Contacts.instance;
		public byte[] getRespons(String url, int type, String postData) {
			HttpRequestBase httpRequest;
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Only the connection timeout is set, at 30000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			InputStream is = null;
			ByteArrayOutputStream baos = null;
			byte[] by = null;
			cc.sWriteInfo(("SyncThread:Url:" + (cabAddress + url)).getBytes());
			cc.sWriteInfo(("SyncThread:postdata:" + postData).getBytes());
			switch (type) {
			case HTTP_PUT:
				// PUT and POST call postData.getBytes(), so postData must be non-null for them.
				ByteArrayEntity reqPutEntity = new ByteArrayEntity(postData.getBytes());
				httpRequest = new HttpPut(cabAddress  + url);
				((HttpPut) httpRequest).setEntity(reqPutEntity);
				break;
			case HTTP_POST:
				ByteArrayEntity reqPostEntity = new ByteArrayEntity(postData.getBytes());
				httpRequest = new HttpPost(cabAddress  + url);
				((HttpPost) httpRequest).setEntity(reqPostEntity);
				break;
			case HTTP_DELETE:
				httpRequest = new HttpDelete(cabAddress  + url);
				break;
			default:
				httpRequest = new HttpGet(cabAddress  + url);
				break;
			}

			httpRequest.setHeader("Authorization", authStr);
			// Only asterisks are written here, not the header value.
			cc.sWriteInfo("SyncThread:Authorization:****".getBytes());
			try {
				HttpResponse response = httpClient.execute(httpRequest);
				// The status code is logged but not checked: the body is read and returned for any
				// status, leaving error replies to the parsers.
				int httpCode = response.getStatusLine().getStatusCode();
				Log.d(TAG, "httpCode:" + httpCode);
				cc.sWriteInfo(("SyncThread:httpCode:" + httpCode).getBytes());
				is = response.getEntity().getContent();
				baos = new ByteArrayOutputStream();
				// Copied in 256-byte chunks until read returns -1 at end of stream.
				byte[] b = new byte[256];
				int n;
				while ((n = is.read(b)) != -1) {
					baos.write(b, 0, n);
				}
				by = baos.toByteArray();
				cc.sWriteInfo(("SyncThread:getdata:" + new String(by)).getBytes());
			} catch (ClientProtocolException e) {
				// A protocol or I/O failure thrown before the body is fully read is swallowed and
				// leaves by null, which the parsers report as a null result; other exceptions
				// propagate.
				Log.e(TAG, "CABHttp,ClientProtocolException");
				cc.sWriteInfo("SyncThread:CABHttp,ClientProtocolException".getBytes());
			} catch (IOException e) {
				Log.e(TAG, "CABHttp,IOException");
				cc.sWriteInfo("SyncThread:CABHttp,IOException".getBytes());
			} finally {
				if(baos != null){
					try {
						baos.close();
					} catch (IOException e) {
						Log.e(TAG, "CABHttp,close output stream exception");
						cc.sWriteInfo("SyncThread:CABHttp,close output stream exception".getBytes());						
					}
				}
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						Log.e(TAG, "CABHttp,close stream exception");
						cc.sWriteInfo("SyncThread:CABHttp,close stream exception".getBytes());
					}
				}
				// Releases the client's connections whether or not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}
			return by;
		}
	}

}
