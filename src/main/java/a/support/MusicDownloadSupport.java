/*
 * Downloads a track's audio file for the player through the app's shared DownloadManager and
 * reports to the player's callback. startDownload builds a listener that forwards connection
 * errors, file info, progress and completion, then either adds a new item keyed by the track name,
 * resumes an existing unfinished one, or reports an already finished one as complete at once. The
 * item last started is kept so that cancel can ask the manager to cancel it.
 */
package a.support;

import a.a.MusicApplication;

import android.os.Environment;
import android.util.Log;

import com.example.testplayer.MusicInfo;
import com.huawei.common.audioplayer.extrasupport.IDownloadMusicSupport;
import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.Utils;

public class MusicDownloadSupport implements IDownloadMusicSupport {

	private static final String TAG = MusicDownloadSupport.class.getSimpleName();
	/**
	 * Item of the most recent startDownload; each call replaces it, so cancel reaches only the
	 * latest download.
	 */
	private DownloadItem mCurDownloadItem;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.huawei.common.audioplayer.extrasupport.IDownloadMusicSupport#startDownload
	 * (com.huawei.common.audioplayer.model.Music,
	 * com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback
	 * )
	 */
	@Override
	public void startDownload(Music music,
			final IDownloadSupportCallback callback) {
		Log.d(TAG, "startDownload music = " + ((MusicInfo) music).getName());
		final MusicInfo m = (MusicInfo) music;
		DownloadManager mDownloadManager = MusicApplication.getInstance().getDownloadManager();
		// Every forwarding method checks callback for null, so a null callback lets the download
		// run without any reports.
		final DownloadStateChangeListener mDownloadListener = new DownloadStateChangeListener() {

			@Override
			public void onConnError(DownloadItem downloadItem, int errorCode,
					String errorMsg) {
				Log.d(TAG, "o onConnError " + errorMsg);
				if(callback != null){
					callback.onError(errorCode, errorMsg);
				}
			}

			@Override
			public void onFirstProcess(DownloadItem downloadItem) {
				// Reports path and total size once at the start, before any progress events.
				if(callback != null){
					//给出文件信息
					callback.onFileInfo(null, downloadItem.getDownloadPath(), downloadItem.getTotalSize());
				}
			}

			@Override
			public void onCancel(DownloadItem downloadItem) {
			}

			@Override
			public void onComplete(DownloadItem downloadItem) {
				Log.d(TAG, "o onComplete ");
				if(callback != null){
					callback.onComplete(downloadItem.getDownloadPath());
				}
			}

			@Override
			public void onPause(DownloadItem downloadItem) {
			}

			@Override
			public void onProgress(DownloadItem downloadItem) {
				Log.d(TAG, "o onProgress ");
				// File info is sent again on every progress event, followed by the number of bytes
				// downloaded so far.
				if(callback != null){
					//给出文件信息
					callback.onFileInfo(null, downloadItem.getDownloadPath(), downloadItem.getTotalSize());
					//已经下载的数据
					callback.onProgress(downloadItem.getDownloadedSize());
				}
				
			}

			@Override
			public void onWait(DownloadItem downloadItem) {
			}

		};
			
		//根据foreignkey查询下载项
		mCurDownloadItem = mDownloadManager.getItemByForeignKey(m.getName());
		
		// The lookup uses the track name alone as the key, so two tracks with the same name share
		// one item and one file; a new item for a track named song whose URL extension is mp3 is
		// saved as test/song.mp3 under the external storage root.
		if(mCurDownloadItem == null){
			mCurDownloadItem = new DownloadItem();
			mCurDownloadItem.setForeignKey(m.getName());
			//设置该下载项的远程下载地址
			mCurDownloadItem.setUrl(m.getRemoteUrl());
			//设置文件的下载目录，需要包含文件名和扩展名
			mCurDownloadItem.setDownloadPath(Environment.getExternalStorageDirectory().getPath() + "/test/" + m.getName() + "." + Utils.getFileExtension(m.getRemoteUrl()));
			mCurDownloadItem.setDownloadType(3);
			
			mDownloadManager.addItem(mCurDownloadItem, mDownloadListener, false, null);
		}else{//用户已经下载过一次了，断点续传
			// State 4 is taken as finished; onComplete is then called directly on the calling
			// thread rather than by the manager.
			if(mCurDownloadItem.getState().intValue() == 4){
				//已经下载完成，直接回调onComplete
				mDownloadListener.onComplete(mCurDownloadItem);
			}
			else{
				// Any other state resumes the stored item with this call's new listener.
				mDownloadManager.resumeItem(mCurDownloadItem, mDownloadListener, null);
			}
		}
			
		
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.huawei.common.audioplayer.extrasupport.IDownloadMusicSupport#cancel
	 * (com.huawei.common.audioplayer.model.Music)
	 */
	@Override
	public void cancel(Music music) {
		// Null until the first startDownload, in which case there is nothing to cancel.
		if(mCurDownloadItem != null){
			DownloadManager mDownloadManager = MusicApplication.getInstance().getDownloadManager();
			mDownloadManager.cancelItem(mCurDownloadItem);
		}
		Log.d(TAG, "cancel !");
	}

}
