/*
 * Base for PureMVC proxies that run add, delete, update and list operations against a server and
 * report each outcome as a notification. Each request method asks the subclass to build a
 * SimpleRequest and sends it with an XMLHttpCallback, which hands the response object to the
 * matching on...Resp handler. That handler asks the subclass whether the response means success
 * and posts a notification named by the proxy name plus a success or failure suffix. A transport
 * error posts the failure name with the callback's error code as the body instead. A successful
 * add, delete or update raises the need-to-sync flag, which subclasses can consult before their
 * next list.
 */
package com.huawei.softclient.common.proxy;

import com.huawei.softclient.common.proxy.interfaces.IHttpProxy;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.util.List;

import org.puremvc.java.patterns.proxy.Proxy;

public abstract class HttpProxy<T> extends Proxy implements
		IHttpProxy<T> {

	private static final String TAG = "HttpProxy";

	protected static final String ADD_REQUEST_TEMP_DATA_KEY = "add_request_temp_data_key";

	protected static final String DELETE_REQUEST_TEMP_DATA_KEY = "del_request_temp_data_key";

	protected static final String UPDATE_REQUEST_TEMP_DATA_KEY = "update_request_temp_data_key";

	/**
	 * Notification names are getProxyName() plus one of these suffixes. Example: a proxy named
	 * "UserProxy" posts "UserProxy_msg_request_add_data_success", so observers must register for
	 * that concatenated name.
	 */
	protected static final String MSG_SUFFIX_REQUEST_ADD_DATA_FAILED = "_msg_request_add_data_failed";

	protected static final String MSG_SUFFIX_REQUEST_ADD_DATA_SUCCESS = "_msg_request_add_data_success";

	protected static final String MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED = "_msg_request_del_data_failed";

	protected static final String MSG_SUFFIX_REQUEST_DELETE_DATA_SUCCESS = "_msg_request_del_data_success";

	protected static final String MSG_SUFFIX_REQUEST_LIST_DATA_FAILED = "_msg_request_list_data_failed";

	protected static final String MSG_SUFFIX_REQUEST_LIST_DATA_SUCCESS = "_msg_request_list_data_success";

	protected static final String MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED = "_msg_request_update_data_failed";

	protected static final String MSG_SUFFIX_REQUEST_UPDATE_DATA_SUCCESS = "_msg_request_update_data_success";

	/**
	 * Raised after each successful add, delete or update in this class and never cleared here, so
	 * subclasses decide when it is reset.
	 */
	protected boolean mNeedSyncWithServer;

	public void setNeedSyncWithServer(boolean needSyncWithServer) {
		this.mNeedSyncWithServer = needSyncWithServer;
	}

	public boolean isNeedSyncWithServer() {
		return mNeedSyncWithServer;
	}

	public HttpProxy(String proxyName) {
		super(proxyName);
	}

	/**
	 * Used by requestList and open to subclasses. On a transport error the body is the callback's
	 * error code; otherwise the response object goes through onListResp.
	 */
	protected void doRequestList(SimpleRequest request) {
		request.sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onError(IHttpRequest request, Exception ex) {
				super.onError(request, ex);
				sendNotification(getProxyName()
						+ MSG_SUFFIX_REQUEST_LIST_DATA_FAILED,
						getErrorCode());
			}

			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				// The parent callback's onResult runs first, and the object it then exposes
				// through getRespObj() is what onListResp judges.
				super.onResult(request, response);
				onListResp(getRespObj());
			}
		});
	}

	/**
	 * The response object is the notification body on success and on failure alike, and only
	 * success raises the sync flag.
	 */
	public void onAddResp(Object response) {
		if (checkAddRespSuccess(response)) {
			setNeedSyncWithServer(true);
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_ADD_DATA_SUCCESS, response);
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_ADD_DATA_FAILED, response);
		}
	}

	public void onDeleteResp(Object response) {
		if (checkDeleteRespSuccess(response)) {
			setNeedSyncWithServer(true);
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_DELETE_DATA_SUCCESS,
					response);
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED, response);
		}

	}

	/**
	 * Unlike the other handlers, success sends the list built by buildListDataFromResp rather than
	 * the raw response, and the sync flag is left unchanged.
	 */
	public void onListResp(Object response) {
		if (checkListRespSuccess(response)) {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_LIST_DATA_SUCCESS,
					buildListDataFromResp(response));
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_LIST_DATA_FAILED, response);
		}
	}

	public void onUpdateResp(Object response) {
		if (checkUpdateRespSuccess(response)) {
			setNeedSyncWithServer(true);
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_UPDATE_DATA_SUCCESS, response);
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED, response);
		}
	}

	@Override
	public void requestAdd(T data) {
		buildAddRequest(data).sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onError(IHttpRequest request, Exception ex) {
				super.onError(request, ex);
				sendNotification(getProxyName()
						+ MSG_SUFFIX_REQUEST_ADD_DATA_FAILED,
						getErrorCode());
			}

			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				super.onResult(request, response);
				onAddResp(getRespObj());

			}
		});
	}

	@Override
	public void requestDelete(T data) {
		buildDeleteRequest(data).sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onError(IHttpRequest request, Exception ex) {
				super.onError(request, ex);
				sendNotification(getProxyName()
						+ MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED,
						getErrorCode());
			}

			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				super.onResult(request, response);
				onDeleteResp(getRespObj());
			}
		});
	}

	@Override
	public void requestList(T data) {
		// Goes through doRequestList, so a subclass that overrides that method changes how every
		// list request is sent.
		doRequestList(buildListRequest(data));
	}

	@Override
	public void requestUpdate(T data) {
		buildUpdateRequest(data).sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onError(IHttpRequest request, Exception ex) {
				super.onError(request, ex);
				sendNotification(getProxyName()
						+ MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED,
						getErrorCode());
			}

			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				super.onResult(request, response);
				onUpdateResp(getRespObj());
			}
		});
	}

	protected abstract SimpleRequest buildListRequest(T data);

	protected abstract SimpleRequest buildAddRequest(T data);

	protected abstract SimpleRequest buildDeleteRequest(T data);

	protected abstract SimpleRequest buildUpdateRequest(T data);

	protected abstract boolean checkAddRespSuccess(Object response);

	protected abstract boolean checkDeleteRespSuccess(Object response);

	protected abstract boolean checkUpdateRespSuccess(Object response);

	protected abstract boolean checkListRespSuccess(Object response);

	protected abstract List<T> buildListDataFromResp(Object response);

	/**
	 * A scratch item that callers can park on the proxy between calls; this class only stores it
	 * and hands it back.
	 */
	private T mTempData;

	public T getTempData() {
		return mTempData;
	}
	
	public void setTempData(T data) {
		mTempData = data;
	}
	

}
