/*
 * Downloads a remote track for the audio player's cache and relays the download's progress to the
 * player's callback. startDownload reuses a stored download keyed by the track's remote URL, or
 * creates one that saves under /hirbt/ on external storage, and reports through a listener built
 * for each call. cancel pauses the item that startDownload last handled, kept in mCurDownloadItem,
 * so a later startDownload with the same URL can find and resume it.
 */
package com.huawei.android.tiantianring.jni;

import android.os.Environment;
import android.util.Log;

import com.huawei.android.tiantianring.TianTianRingApplication;
import com.huawei.common.audioplayer.extrasupport.IDownloadMusicSupport;
import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.Base64;
import com.huawei.softclient.common.util.log.LogX;

import java.util.List;

public class MusicDownloadSupport implements IDownloadMusicSupport {
	private static final String TAG = MusicDownloadSupport.class
			.getSimpleName();
	/**
	 * Item from the most recent startDownload; cancel acts on it whichever Music it is given.
	 */
	private DownloadItem mCurDownloadItem;
    @Override
    public void startDownload(final Music music,
            final IDownloadSupportCallback callback) {
    	Log.d(TAG, "startDownload music = " + music);
    	// Any Music other than ConcreteMusic makes this cast throw ClassCastException.
    	final ConcreteMusic mMusic = (ConcreteMusic)music;
    	
    	DownloadManager downloadManager = DownloadManager.getInstance(TianTianRingApplication.getInstance());
    	
    	// Lists every stored item only to log it.
    	List<DownloadItem> items = DownloadManager.getInstance(TianTianRingApplication.getInstance()).getDownloadItemProxy().list(null);
    	if (items!=null&&items.size()>0) {
    		for (int i=0;i<items.size();i++) {
    			LogX.getInstance().i(TAG, "items:"+items.get(i).toString());
    		}
		}else {
			LogX.getInstance().i(TAG, "items is empty");
		}
    	
    	// The remote URL is the lookup key, so replaying the same URL finds its earlier download.
    	mCurDownloadItem = downloadManager.getItemByForeignKey(mMusic.getRemoteUrl());
    	
    	
    	DownloadStateChangeListener listener = new DownloadStateChangeListener() {
			
			private static final String TAG = "DownloadStateChangeListener";

			@Override
			public void onProgress(DownloadItem downloadItem) {
				Log.d(TAG, "o onProgress ");
				if(callback!=null)
				{
					// File info is resent on every progress event before the downloaded size, so
					// the callback has the path and total size with each update.
					callback.onFileInfo(null,downloadItem.getDownloadPath(), downloadItem.getTotalSize());
					callback.onProgress(downloadItem.getDownloadedSize());
				}
			}
			
			@Override
			public void onPause(DownloadItem downloadItem) {
				
			}
			
			@Override
			public void onConnError(DownloadItem downloadItem, int httpErrorCode,
					String httpErrorDescription) {
				Log.d(TAG, "o onConnError "+httpErrorDescription);
				if(callback!=null)
				{
					callback.onError(httpErrorCode, httpErrorDescription);
				}
			}
			
			@Override
			public void onFirstProcess(DownloadItem downloadItem) {
				LogX.getInstance().i(TAG, "get total size:"+downloadItem.getTotalSize());
				if(callback!=null)
				{
					callback.onFileInfo(null, downloadItem.getDownloadPath(), downloadItem.getTotalSize());
				}		
			}
			
			@Override
			public void onComplete(DownloadItem downloadItem) {
				Log.d(TAG, "o onComplete ");
				//给callback->传文件路径
				if(callback!=null)
				{
					callback.onComplete(downloadItem.getDownloadPath());
					
				}
				
				
			}
			
			@Override
			public void onCancel(DownloadItem downloadItem) {
				
			}
			
			@Override
			public void onWait(DownloadItem downloadItem) {
				
			}
		};
    	if (mCurDownloadItem == null) {
    		LogX.getInstance().i(TAG, "startDownload mCurDownloadItem is null");
			mCurDownloadItem = new DownloadItem();
			mCurDownloadItem.setForeignKey(mMusic.getRemoteUrl());
			mCurDownloadItem.setUrl(mMusic.getRemoteUrl());
			// The file name comes only from the URL, so the same URL maps to the same cache file.
			String cachedFileName = Base64.encode(mMusic.getRemoteUrl().getBytes());
			String saveFilePath = Environment.getExternalStorageDirectory().getPath()+"/hirbt/"+cachedFileName;
			LogX.getInstance().i(TAG, "saveFilePath:"+saveFilePath);
			mCurDownloadItem.setDownloadPath(saveFilePath);
			mCurDownloadItem.setDownloadType(3);
			
			downloadManager.addItem(mCurDownloadItem, listener,false,null);
		}else {
			LogX.getInstance().i(TAG, "startDownload mCurDownloadItem is not null");
			// A stored item in state 4 is not resumed; instead the listener's onComplete runs
			// directly on the calling thread with the item's existing path.
			if (mCurDownloadItem.getState().intValue() == 4) {
				LogX.getInstance().i(TAG, "startDownload completed");
				listener.onComplete(mCurDownloadItem);
			}else {
				// Any other state resumes the item, attaching this call's listener.
				downloadManager.resumeItem(mCurDownloadItem, listener,null);
			}
			
		}
    }

    @Override
    public void cancel(Music music) {
    	if (mCurDownloadItem != null) {
    		DownloadManager download = DownloadManager.getInstance(TianTianRingApplication.getInstance());
    		download.pauseItem(mCurDownloadItem);
		}
    	Log.d(TAG, "cancel !");
    }
}
