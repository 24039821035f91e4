package a.support;

import a.a.MusicApplication;

import android.os.Environment;
import android.util.Log;

import com.example.testplayer.MusicInfo;
import com.huawei.common.audioplayer.extrasupport.IDownloadLyricSupport;
import com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.Utils;

/**
 * Downloads the lyric file through the shared DownloadManager. Items are keyed by name plus
 * "lyric", so they never share a key with the song item keyed by the bare name.
 */
public class LyricDownloadSupport implements IDownloadLyricSupport {

	private static final String TAG = LyricDownloadSupport.class
			.getSimpleName();

	/**
	 * Cancel flag of the most recent startDownload call, set only by cancel; each listener keeps
	 * its own. The transfer keeps running, but errors and completion are no longer forwarded.
	 */
	private boolean[] mCanceledFlag = new boolean[1];
	private DownloadItem mCurDownloadItem;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.huawei.common.audioplayer.extrasupport.IDownloadLyricSupport#startDownload
	 * (com.huawei.common.audioplayer.model.Music,
	 * com.huawei.common.audioplayer.extrasupport.callback.IDownloadSupportCallback
	 * )
	 */
	@Override
	public void startDownload(Music music,
			final IDownloadSupportCallback callback) {
		// music must be a MusicInfo, otherwise this cast throws ClassCastException.
		Log.d(TAG, "startDownload music = " + ((MusicInfo) music).getName());
		// A new flag, so a cancel of an earlier lyric does not mute this one.
		final boolean[] canceled = new boolean[1];
		mCanceledFlag = canceled;
		final MusicInfo m = (MusicInfo) music;
		// No lyric url is reported at once as error -1 with an empty message.
		if (m.getLycUrl() == null) {
			callback.onError(-1, "");
		} else {
			Log.d(TAG, "startDownload lyric = " + m.getLycUrl());
			final DownloadStateChangeListener mDownloadListener = new DownloadStateChangeListener() {

				@Override
				public void onConnError(DownloadItem downloadItem, int errorCode,
						String errorMsg) {
					Log.d(TAG, "o onConnError " + errorMsg);
					if (!canceled[0]) {
						callback.onError(errorCode, errorMsg);
					}
				}

				@Override
				public void onFirstProcess(DownloadItem downloadItem) {
					Log.d(TAG, "o nFirstProcess ");
				}

				@Override
				public void onCancel(DownloadItem downloadItem) {
				}

				@Override
				public void onComplete(DownloadItem downloadItem) {
					Log.d(TAG, "o onComplete ");
					if (!canceled[0]) {
						callback.onComplete(downloadItem.getDownloadPath());
					}
				}

				@Override
				public void onPause(DownloadItem downloadItem) {
				}

				@Override
				public void onProgress(DownloadItem downloadItem) {
					
					Log.d(TAG, "o onProgress ");
				}

				@Override
				public void onWait(DownloadItem downloadItem) {
				}

			};
			
			DownloadManager mDownloadManager = MusicApplication.getInstance().getDownloadManager();
			//根据foreignkey查询下载项
			mCurDownloadItem = mDownloadManager.getItemByForeignKey(m.getName() + "lyric");
			// First request for this name: file goes to <external
			// storage>/test/<name>lyric.<extension of the lyric url>.
			if(mCurDownloadItem == null){
				mCurDownloadItem = new DownloadItem();
				mCurDownloadItem.setForeignKey(m.getName() + "lyric");
				//设置该下载项的远程下载地址
				mCurDownloadItem.setUrl(m.getLycUrl());
				//设置文件的下载目录，需要包含文件名和扩展名
				mCurDownloadItem.setDownloadPath(Environment.getExternalStorageDirectory().getPath() + "/test/" + m.getName() + "lyric." + Utils.getFileExtension(m.getLycUrl()));
				mCurDownloadItem.setDownloadType(3);
				
				mDownloadManager.addItem(mCurDownloadItem, mDownloadListener, false, null);
			}else{//用户已经下载过一次了，断点续传
				// State 4 is taken as finished: the listener runs on this thread, still gated by
				// this call's cancel flag.
				if(mCurDownloadItem.getState().intValue() == 4){
					//已经下载完成，直接回调onComplete
					mDownloadListener.onComplete(mCurDownloadItem);
				}
				else{
					// Resumes the stored item under a fresh listener bound to this call's
					// callback.
					mDownloadManager.resumeItem(mCurDownloadItem, mDownloadListener, null);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.huawei.common.audioplayer.extrasupport.IDownloadLyricSupport#cancel
	 * (com.huawei.common.audioplayer.model.Music)
	 */
	@Override
	public void cancel(Music music) {
		// The download item is not cancelled.
		mCanceledFlag[0] = true;
		Log.d("LyricDownloadSupport", "cancel !");
	}

}
