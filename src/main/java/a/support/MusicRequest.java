/*
 * Base class for XML requests to the configured host: the request URL is the host URL followed by
 * the subclass's action, and the response class comes from the subclass's type argument. Each
 * request sends fixed identification headers and a timestamp. Result delivery is empty here, so
 * subclasses override sendRespInfoToUI to pass results on.
 */
package a.support;

import a.a.MusicApplication;

import android.content.Context;
import android.os.Handler;

import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.request.XMLRequest;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MusicRequest请求基类
 * 
 *
 */
public abstract class MusicRequest<T extends CommonResp> extends XMLRequest<T> {
	
	public MusicRequest(Context context, Handler handler, String action,
			RequestParams params) {
		// getHostServiceURL is static because it runs inside the super call; a null host URL makes
		// the address begin with "null".
		super(context, handler, getHostServiceURL() + action);
		
		// 从子类声明的泛型参数中取得响应类型
		ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
		Type[] actualTypes = type.getActualTypeArguments();
		if (actualTypes != null && actualTypes.length > 0) {
			@SuppressWarnings("unchecked")
			Class<T> clazz = (Class<T>) actualTypes[0];
			setRespClass(clazz);
		}

		// Null params are passed on as null without the encode flag.
		if (params != null) {
			params.setNeedEncode(true);
		}
		
		setRequestParams(params);
	}
	
	/**
	 * 获取消息头信息
	 */
	@Override
	protected void createHeadMsg() {
		addRequestProperty("Content-Type", getContentType());
		
		addRequestProperty("Accept", "*/*");
		String number = "123";
		addRequestProperty("x-hw-user-id", number);
		
		String imsi = "Huawei_RBT";
		
		addRequestProperty("deviceID", imsi);
		String timestamp = dealWithTimeStamp();
		addRequestProperty("security", "SECURITY_TOKEN_PLACEHOLDER");
		addRequestProperty("timestamp", timestamp);
	}
	
	@Override
	protected void sendRespInfoToUI() {
		
	}
	
	private static String getHostServiceURL() {
		return MusicApplication.getInstance().getSystemConfig().getHostUrl();
	}

	@SuppressWarnings("rawtypes")
	protected String getContentType() {
		// POST bodies are sent form-encoded; every other method is labelled text/xml.
		return getRequestMethod() == IHttpRequest.RequestMethod.POST ? "application/x-www-form-urlencoded" : "text/xml";
	}
	
}
