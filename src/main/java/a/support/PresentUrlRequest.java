/*
 * Queries the "getpresenturl.do" action and passes the parsed MusicPlayUrlResp to the caller's
 * handler, using the response's result code as the message's what.
 */
package a.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;

public class PresentUrlRequest extends
		MusicRequest<MusicPlayUrlResp> {

	public PresentUrlRequest(
			Context context,
			Handler handler,
			RequestParams params) {
		super(context, handler, "getpresenturl.do", params);
	}

	@Override
	protected void sendRespInfoToUI() {
		if (handler != null) {
			// A missing response gives what 0 with a null obj, the same what value a response with
			// result code 0 produces.
			int resultCode = (respObject == null ? 0 : respObject
					.getResultcode());
			Message msg = handler.obtainMessage(resultCode,
					respObject);
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest httpRequest,
			int resultCode) throws InterruptedException {
	}


}
