package com.calletix;

/**
 * 通讯录同步监听器
 */
public interface CABListener {

	/**
	 * 通讯录同步结果回调
	 * 
	 * @param errorCode 错误码
	 * @param jsonResult 同步结果
	 */
	 public void onCABSyncResult(int errorCode, String jsonResult);
}
