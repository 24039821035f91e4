/*
 * Resolves a play URL for a track by sending a PresentUrlRequest and, on reply, calling the
 * player's callback. getUrl stores the track and callback, wraps the shared handler in a
 * per-request handler and sends the request. Replies pass through that wrapper to handler, which
 * calls onUrlready for result code 0 and onError for any other code. cancel drops the request and
 * the callback so a late reply reports nothing.
 */
package a.support;

import a.a.MusicApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.testplayer.MusicInfo;
import com.huawei.common.audioplayer.extrasupport.IGetRemoteUrlSupport;
import com.huawei.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.common.audioplayer.model.Music;
import com.huawei.tep.component.net.http.RequestParams;

@SuppressLint("HandlerLeak")
public class RemoteUrlQuerySupport implements IGetRemoteUrlSupport {

	private static final String TAG = RemoteUrlQuerySupport.class
			.getSimpleName();
	private Context mContext;
	private MusicInfo music;

	private IGetRemoteUrlSurportCallBack lCallback;

	private PresentUrlRequest request;
	/** Handler of the current request; a reply that reaches an earlier one is dropped. */
	private Handler requestHandler;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that builds this
	 * object, which must have a Looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (lCallback != null) {
					MusicPlayUrlResp m = (MusicPlayUrlResp) msg.obj;
					Log.d("RemoteUrlQuerySupport", " RemoteUrlQuerySupport onUrlready " + (m != null ? m.getStreamingurl() : null));
					Log.d("RemoteUrlQuerySupport", " RemoteUrlQuerySupport onUrlready real " + MusicApplication.getInstance().getSystemConfig().getMediaUrl() + music.getName() + ".mp3");
					// The reported URL is the configured media URL followed by the track name and
					// ".mp3"; e.g. media URL M and track a give M + "a.mp3". The response's
					// streaming URL is only logged.
					lCallback.onUrlready(MusicApplication.getInstance().getSystemConfig().getMediaUrl() + music.getName() + ".mp3");
				}
				break;
			}
			// Any non-zero what, i.e. a non-zero result code from PresentUrlRequest.
			default: {
				if (lCallback != null) {
					lCallback.onError();
				}
				break;
			}
			}
		}
	};

	/**
	 *
	 * 构造函数用于获取context
	 *
	 */
	public RemoteUrlQuerySupport(Context c) {
		mContext = c;
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see
	 * com.huawei.common.audioplayer.extrasupport.IGetRemoteUrlSupport#getUrl(
	 * com.huawei.common.audioplayer.model.Music,
	 * com.huawei.common.audioplayer.extrasupport.callback.
	 * IGetRemoteUrlSurportCallBack)
	 */
	@Override
	public void getUrl(Music m, IGetRemoteUrlSurportCallBack callback) {
		Log.d(TAG, "getUrl music = " + m);
		// One query at a time: a new call cancels the earlier request and replaces music,
		// callback and request.
		if (request != null) {
			request.cancelRequest();
		}
		music = (MusicInfo) m;
		lCallback = callback;

		RequestParams params = new RequestParams();
		params.put("presentid", "200");
		params.put("urltype", "1");
		// Runs on the same looper as handler but forwards only while it is still the current
		// requestHandler, so a reply already queued for an earlier request is dropped.
		requestHandler = new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (this == requestHandler) {
					handler.handleMessage(msg);
				}
			}
		};
		request = new PresentUrlRequest(mContext, requestHandler, params);
		request.sendHttpRequest();
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see
	 * com.huawei.common.audioplayer.extrasupport.IGetRemoteUrlSupport#cancel
	 * (com.huawei.common.audioplayer.model.Music)
	 */
	@Override
	public void cancel(Music music) {
		if (request != null) {
			request.cancelRequest();
			// Cleared so a later getUrl does not cancel this request again.
			request = null;
		}
		// With the callback gone, a reply for the current request still reaches handler, but both
		// branches skip it.
		lCallback = null;
		Log.d(TAG, "cancel !");
	}

}
