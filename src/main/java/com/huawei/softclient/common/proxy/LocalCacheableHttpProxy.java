/*
 * Adds a local SQLite copy of the server data to the HTTP proxy. Each successful add, update or
 * delete response is mirrored into the table, and a list response refreshes the table and is then
 * answered from it. Two SharedPreferences files track state per table name: the local change time,
 * shared with DBProxy, and the last server timestamp, which is attached to list requests and
 * compared with the one in each list response. The SyncStrategy given at construction decides
 * whether every requestList reaches the server or only those that checkNeedSyncWithServer allows.
 * Success notifications for add, update and delete fire only when both the server check and the
 * local write succeed.
 */
package com.huawei.softclient.common.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.CommonContext;
import com.huawei.softclient.common.request.SimpleRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;

import java.util.Date;
import java.util.List;

public abstract class LocalCacheableHttpProxy<T> extends HttpProxy<T> {

	private static final String TAG = "LocalCacheableHttpProxy";

	/**
	 * FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP sends every list request, while
	 * FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE sends one only when checkNeedSyncWithServer returns true.
	 */
	public static enum SyncStrategy {
		FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP, FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE
	}

	protected SyncStrategy mSyncStrategy = SyncStrategy.FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE;

	protected SqliteDatabaseFacade mDBFacade;

	public LocalCacheableHttpProxy(String proxyName, SyncStrategy strategy) {
		super(proxyName);
		// Overwrites the field's default. If the argument is null, the switch statements in
		// requestList and onListResp throw NullPointerException, because switching on a null enum
		// does.
		mSyncStrategy = strategy;
		mDBFacade = CommonContext.getInstance().getDatabaseFacade();
	}

	public long getTimeStamp() {
		SharedPreferences sharedPreferences = CommonContext
				.getInstance()
				.getApplicationContext()
				.getSharedPreferences(DBProxy.TIMESTAMPS_KEY,
						Context.MODE_PRIVATE);
		return sharedPreferences != null ? sharedPreferences.getLong(
				getTableName(), 0) : 0;
	}

	protected long add(T data) {
		// Returns 0 for null data, and onAddResp treats that as failure because it needs an id
		// above 0.
		long id = 0;
		if (data == null) {
			LogX.getInstance().w(TAG, "add data is null");
		} else {
			LogX.getInstance().i(TAG, "add:" + data.toString());
			id = mDBFacade.insert(data);
		}
		return id;
	}

	protected long[] add(T[] datas) {
		long[] ids = null;
		if (datas == null) {
			LogX.getInstance().w(TAG, "add data is null");
		} else {
			LogX.getInstance().i(TAG, "add:" + datas.toString());
			ids = mDBFacade.insert(datas);
		}
		return ids;
	}

	/**
	 * Any one of three conditions is enough: no local timestamp for the table, the need-to-sync
	 * flag, or no list response handled yet in this process. Once a handled list response clears
	 * the flag and marks the lifecycle synced, only a zero local timestamp or a fresh
	 * setNeedSyncWithServer(true) triggers another request.
	 */
	private boolean checkNeedSyncWithServer() {
		boolean isNeedSync = false;
		if (getTimeStamp() == 0) {
			LogX.getInstance()
					.i(TAG,
							"checkNeedSyncWidthServer:local cache never saved or application local data has been deleted manually.");

			isNeedSync = true;
		}
		if (mNeedSyncWithServer) {
			LogX.getInstance()
					.i(TAG,
							"checkNeedSyncWidthServer:needRequestServerData logically been setted to true.");

			isNeedSync = true;
		}
		if (!isSyncedInAppLifeCycle()) {
			LogX.getInstance()
					.i(TAG,
							"checkNeedSyncWidthServer:syncWithServer nevered called during application lifecycle.");

			isNeedSync = true;
		}

		return isNeedSync;
	}

	protected final void createTableIfNotExists() {
		if (getTimeStamp() == 0) {
			mDBFacade.execSQL(getCreateTableSQL());
			updateTimeStamp();
		}
	}

	protected final int deleteAll() {
		return mDBFacade.delete(getTableName(), "", null);
	}

	protected void doRequestList(SimpleRequest request) {
		request.sendHttpRequest(new XMLHttpCallback() {

			@Override
			public void onError(IHttpRequest request, Exception ex) {
				super.onError(request, ex);
				// Names the enclosing proxy explicitly when it builds the failure notification
				// name.
				sendNotification(LocalCacheableHttpProxy.this.getProxyName()
						+ MSG_SUFFIX_REQUEST_LIST_DATA_FAILED,
						getErrorCode());
			}

			@Override
			public void onResult(IHttpRequest request, IResponse response) {
				super.onResult(request, response);
				onListResp(getRespObj());
			}
		});
	}

	/**
	 * Last server timestamp recorded for this table, or 0 when none has been stored. It is kept in
	 * its own preferences file, apart from the local change time.
	 */
	public final long getServerTimeStamp() {
		SharedPreferences sharedPreferences = CommonContext
				.getInstance()
				.getApplicationContext()
				.getSharedPreferences(SERVER_TIMESTAMPS_KEY,
						Context.MODE_PRIVATE);
		return sharedPreferences != null ? sharedPreferences.getLong(
				getTableName(), 0) : 0;
	}

	public boolean isSyncedInAppLifeCycle() {
		return mSyncedInAppLifeCycle;
	}

	/**
	 * 返回list<T>
	 * 
	 * @param data
	 * @return List<T>
	 */
	public final List<T> list(T data) {
		// Each list overload delegates to the subclass's four-argument list with a null orderBy.
		return list(data, null, null, null);
	}

	/**
	 * 返回list<T>
	 * 
	 * @param data
	 * @return List<T>
	 */
	public final List<T> list(T data, String selection, String[] args) {
		return list(data, selection, null, args);
	}

	@Override
	public final void onAddResp(Object response) {
		boolean localAddSuccess = false;
		if (checkAddRespSuccess(response)) {
			// The row to store is built from the server response, not from the data that was sent
			// with the request.
			T t = buildAddContitionByResp(response);
			long id = add(t);
			// Example: the server reports success but the local insert returns 0 or -1; the
			// failure name is still posted, with the response as its body.
			if (id > 0) {
				updateTimeStamp();
				localAddSuccess = true;
			} else {
				LogX.getInstance().e(TAG,
						"onAddResp add local cache failed:" + response);
			}
		}

		if (localAddSuccess) {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_ADD_DATA_SUCCESS, response);

		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_ADD_DATA_FAILED, response);
		}

	}

	@Override
	public void onDeleteResp(Object response) {
		LogX.getInstance().i(TAG, "onDeleteResp");
		boolean localDeleteSuccess = false;
		if (checkDeleteRespSuccess(response)) {
			T t = buildDeleteContitionByResp(response);
			// Uses the subclass's delete. A result of 0 rows counts as failure even when the
			// server reported success.
			int result = delete(t);
			if (result > 0) {
				updateTimeStamp();
				localDeleteSuccess = true;
			} else {
				LogX.getInstance().e(TAG,
						"onDeleteResp delete local cache failed:" + response);
			}
		}

		if (localDeleteSuccess) {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_DELETE_DATA_SUCCESS, response);
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_DELETE_DATA_FAILED, response);
		}

	}

	@Override
	public final void onListResp(Object response) {
		if (checkListRespSuccess(response)) {
			// Read once before the switch; both strategies compare it with the stored server
			// timestamp.
			long serverStamp = getTimeStampFromResp(response);

			switch (mSyncStrategy) {
			case FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP:
				setNeedSyncWithServer(false);
				// Example: stored 100 and response 150 means the table is refreshed, the local
				// time updated and 150 stored. A response of 100 only logs, and a response below
				// 100 changes nothing silently.
				if (serverStamp > getServerTimeStamp()) {
					updateLocalCache(response);
					updateTimeStamp();
					updateServerTimeStamp(serverStamp);
				} else {
					if (serverStamp == getServerTimeStamp()) {
						LogX.getInstance()
								.i(getProxyName(), "server data no change.");

					}
				}
				setSyncedInAppLifeCycle(true);

				break;
			case FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE:
				setNeedSyncWithServer(false);
				if (serverStamp > getServerTimeStamp()) {
					updateLocalCache(response);
					updateTimeStamp();
					updateServerTimeStamp(serverStamp);
				} else {
					// Lets a server that never sends a timestamp still fill the cache. With both
					// values at 0 the table is refreshed and the local time updated, but the
					// server timestamp stays unset because updateServerTimeStamp rejects 0. So
					// every later response carrying 0 refreshes the table again.
					if (serverStamp == 0 && getServerTimeStamp() == 0) {
						updateLocalCache(response);
						updateTimeStamp();
					} else {
						if (serverStamp == getServerTimeStamp()) {
							LogX.getInstance().i(getProxyName(),
									"server data no change.");

						}
					}
				}
				setSyncedInAppLifeCycle(true);
				break;
			default:
				break;

			}

			// The success body is the whole table read back from the local cache after any
			// refresh, not the server response, and it is sent even when nothing changed.
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_LIST_DATA_SUCCESS, list(null));
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_LIST_DATA_FAILED, response);
		}
	}

	private static final String SERVER_TIMESTAMPS_KEY = "server_timestamp_key";

	private boolean mSyncedInAppLifeCycle;

	protected boolean update(T data) {
		// true only when updateByPk reports that at least one row changed.
		return mDBFacade.updateByPk(data) > 0 ? true : false;
	}

	@Override
	public final void onUpdateResp(Object response) {
		boolean localUpdateSuccess = false;
		if (checkUpdateRespSuccess(response)) {
			T t = buildUpdateContitionByResp(response);
			boolean result = update(t);
			if (result) {
				updateTimeStamp();
				localUpdateSuccess = true;
			} else {
				LogX.getInstance().e(TAG,
						"onAddResp update local cache failed:" + response);
			}
		}

		if (localUpdateSuccess) {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_UPDATE_DATA_SUCCESS, response);
		} else {
			sendNotification(getProxyName()
					+ MSG_SUFFIX_REQUEST_UPDATE_DATA_FAILED, response);
		}
	}

	@Override
	public final void requestAdd(T data) {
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
	public final void requestDelete(T data) {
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
	public final void requestList(T data) {
		// Under FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE, when no sync is needed no request is sent and
		// no notification is posted, so callers must read the cache through list themselves.
		switch (mSyncStrategy) {
		case FULL_SYNC_BY_REQUEST_CHECK_TIMESTAMP:
			SimpleRequest request = buildListRequest(data);
			// The stored server timestamp is attached only once a nonzero value has been recorded,
			// and the subclass decides how it goes into the request.
			if (getServerTimeStamp() > 0) {
				setServerTimeStamp(request, getServerTimeStamp());
			}
			doRequestList(request);
			break;
		case FULL_SYNC_ONCE_DUR_APP_LIFE_CYCLE:
			if (checkNeedSyncWithServer()) {
				SimpleRequest request1 = buildListRequest(data);
				if (getServerTimeStamp() > 0) {
					setServerTimeStamp(request1, getServerTimeStamp());
				}
				doRequestList(request1);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public final void requestUpdate(T data) {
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

	public void setSyncedInAppLifeCycle(boolean synced) {
		mSyncedInAppLifeCycle = synced;
	}

	protected final void updateServerTimeStamp(long timestamp) {
		// 0 is rejected with IllegalArgumentException. The shown callers in onListResp only reach
		// this with a value greater than the stored one, which is 0 or a value stored earlier, so
		// they never pass 0.
		if (timestamp == 0) {
			throw new IllegalArgumentException(
					"invalid server time stamp, when use 'SYNC_BY_REQUEST_CHECK_TIMESTAMP' strategy, "
							+ "you must override 'getTimeStampFromResp' to get vaild time stamp.");
		} else {
			SharedPreferences sharedPreferences = CommonContext
					.getInstance()
					.getApplicationContext()
					.getSharedPreferences(SERVER_TIMESTAMPS_KEY,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(getTableName(), timestamp);
			editor.commit();
		}

	}

	/**
	 * Uses the same preferences file and key as DBProxy.updateTimeStamp, so both classes share one
	 * local time per table. A nonzero value also stops createTableIfNotExists from running the
	 * create SQL.
	 */
	protected void updateTimeStamp() {
		SharedPreferences sharedPreferences = CommonContext
				.getInstance()
				.getApplicationContext()
				.getSharedPreferences(DBProxy.TIMESTAMPS_KEY,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(getTableName(), new Date().getTime());
		editor.commit();
	}

	protected abstract int delete(T t);

	protected abstract T buildAddContitionByResp(Object response);

	protected abstract T buildUpdateContitionByResp(Object response);

	protected abstract T buildDeleteContitionByResp(Object response);

	/**
	 * Under the timestamp-check strategy, an implementation that always returns 0 means the cache
	 * is never refreshed, because 0 is never greater than the stored value.
	 */
	protected abstract long getTimeStampFromResp(Object response);

	protected abstract void updateLocalCache(Object response);

	protected abstract void setServerTimeStamp(SimpleRequest request,
			long timestamp);

	protected abstract int delete(T t, String selectsql, String[] args);

	public abstract T get(T t);



	protected abstract String getPKName();

	protected abstract boolean update(T t, String whereClause, String[] whereArgs);

	protected abstract String getTableName();

	protected abstract List<T> list(T t, String selection, String orderBy,
			String[] args);

	protected abstract String getCreateTableSQL();



}
