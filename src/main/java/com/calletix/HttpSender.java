/*
 * Blocking HTTP helpers built on DefaultHttpClient: get returns the whole response body as a
 * string, post sends a string body and returns the unread response stream, and getGzipInputStream
 * wraps such a stream for gzip decoding. Each call creates a new client and sends a Connection:
 * close header. Failures are logged and become a null return instead of being thrown.
 */
package com.calletix;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpSender {
	private static final String TAG = "HttpSender";
	/**通过get的方式获取数据***/
	public static String get(String url){
		HttpClient httpClient = new DefaultHttpClient();
		Log.i(TAG, "get:---" + url);
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Connection", "close");
		
		HttpResponse res = null;
		String str = null;
		try {
			res = httpClient.execute(httpGet);
			
			// The body is read fully into memory, and a failure here or in execute leaves str
			// null, so callers get null rather than an exception.
			str = EntityUtils.toString(res.getEntity());
			
			System.out.println("str---" + str);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException:---" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException:---" + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception:---" + e);
			e.printStackTrace();
		}
		return str;
	}
	
	/**通过post的方式发送数据***/
	public static InputStream post(String url, String content){
		Log.i(TAG, "url:---" + url + "content:---" + content);
		HttpClient httpClient = new DefaultHttpClient();
		Log.i(TAG, "url2:---" + url);
		// getBytes encodes the body with the platform default charset.
		ByteArrayEntity bae = new ByteArrayEntity(content.getBytes());
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(bae);
		httpPost.setHeader("Connection", "close");
		HttpResponse resp = null;
		InputStream is = null;
		try {
			// The content stream is returned unread, so the response body stays open until the
			// caller reads or closes it.
			resp = httpClient.execute(httpPost);
			is = resp.getEntity().getContent();
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException:---" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException:---" + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception:---" + e);
			e.printStackTrace();
		}
		return is;
	}
	
	/**把输入流包装成 GZIP 解压流，失败时返回 null*/
	public static InputStream getGzipInputStream(InputStream inputStream) {
		GZIPInputStream unzipInputStream = null;
		if(inputStream == null){
			Log.i(TAG, "inputStream is null -----------"); 
		}else{
			try{
				// The GZIPInputStream constructor reads the gzip header at once, so a stream that
				// is empty or not gzip fails here and the method returns null.
				unzipInputStream = new GZIPInputStream(inputStream);
			}catch (IOException e){
				Log.i(TAG, "getGizpInputStream Exception :" + e); 
				unzipInputStream = null;
			}
		}
		return unzipInputStream;
	}
}
