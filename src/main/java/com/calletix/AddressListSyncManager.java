/*
 * Keeps one process-wide sync manager that owns the upload thread and hands it contact lists
 * through a one-slot blocking queue. The first getInstance call builds the manager and starts the
 * thread with that call's cabAddress and cabAccount. Later calls return the same instance and only
 * log their address. Listener registration is passed straight to the thread.
 */
package com.calletix;

import android.content.Context;
import android.util.Log;

import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 
 * @note 通讯录同步管理类
 */
public class AddressListSyncManager {
	/** 日志标志 **/
	private static final String TAG = "AddressListSyncManager";

	/** 通讯录同步线程 */
	private AddressListSyncThread addressListSyncThread;

	/** 同步线程实例 */
	private static volatile AddressListSyncManager instance = null;

	/** 同步锁 */
	private static Object lock = new Object();

	/** 上传线程和管理类间共享的同步队列 */
	private ArrayBlockingQueue<Vector<ContactInfo>> contactListQueue = new ArrayBlockingQueue<Vector<ContactInfo>>(
			1);

	/**
	 * 初始化同步管理类线程和同步管理类实例
	 * 
	 * */
	private AddressListSyncManager(Context context, String cabAddress,
			String cabAccount) {

		addressListSyncThread = new AddressListSyncThread(cabAddress,
				cabAccount, contactListQueue);
		addressListSyncThread.start();// 开线程
	}

	/**
	 * 得到实例，并设置cab地址和账号
	 * 
	 * @return AddressListSyncManager类的实例
	 */
	public static AddressListSyncManager getInstance(Context context,
			String cabAddress, String cabAccount) {
		Log.d(TAG, "getInstance, and cabAddress:" + cabAddress);
		// This is double-checked locking; because instance is volatile, a thread that skips the
		// lock still sees a fully built manager.
		if (instance == null) { // 双锁
			synchronized (lock) {
				if (instance == null) {
					instance = new AddressListSyncManager(context, cabAddress,
							cabAccount);
				}
			}
		}
		return instance;
	}

	/**
	 * 
	 * @param cl
	 *            回调函数callback的事件接口，接收返回结果
	 */
	public void registerCABListener(CABListener cl) {
		addressListSyncThread.registerCABListener(cl);
	}

	/**
	 * 注销回调接口
	 */
	public void unRegisterCABListener() {
		addressListSyncThread.unRegisterCABListener();
	}

	/**
	 * 上传界面，添加通讯录队列
	 * 
	 * @param data
	 */
	public void syncContacts(Vector<ContactInfo> data) {
		Log.d(TAG, "syncContacts begin");
		try {
			// With capacity 1, put blocks while a previous list is still waiting for the thread to
			// take it. If the wait is interrupted, this list is dropped after logging.
			contactListQueue.put(data);
		} catch (InterruptedException e) {
			Log.e("AddressListSyncManager",
					"add contacts to queue,InterruptedException");
			e.printStackTrace();
		}
	}
}
