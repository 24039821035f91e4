/*
 * Passes work onto the thread that created the object and lets a small set of fixed message codes
 * pick the action. Callers post a byte buffer, an external command or a plain signal. The handler
 * then forwards the bytes or command to native methods, or invokes a method on a shared singleton
 * such as the renderer, player or contact scanner. The constructor's native setThreadEnv call runs
 * on that same thread.
 */
package com.huawei.android.tiantianring;

import android.os.Handler;
import android.os.Message;

public class SendMsg {
	private static final int SVG_ANDROID_HANDLER_ID = 0x1000;
	private static final int SVG_ANDROID_DRAW_ID = 0x1001;
	private static final int SVG_ANDROID_SURFACECHANGE_ID = 0x1002;
	private static final int SVG_ANDROID_DOWNLOADFINISH_ID = 0x1003;
	private static final int SVG_ANDROID_RINGTONESETTING_ID = 0x1004;
	private static final int SVG_ANDROID_CONTACTSFINISH_ID = 0x1005;
	private static final int SVG_ANDROID_REMOVEBACKGROUNDMSG_ID = 0x1006;
	private static final int SVG_ANDROID_CALLSFINISH_ID = 0x1007;
	private static final int SVG_ANDROID_EXTERNCTRL_ID = 0x1008;

	/**
	 * Created with the no-argument Handler constructor, so messages run on the Looper of the
	 * thread that constructed this SendMsg.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SVG_ANDROID_HANDLER_ID:
				// The byte array travels wrapped in a MsgBuff set by sendMsgInfo and is unwrapped
				// here before the native call.
				MsgBuff msgBuff = (MsgBuff) msg.obj;
				byte[] msgValue = msgBuff.getBuff();
				sendMsgToRegister(msgValue);

				break;
			case SVG_ANDROID_DRAW_ID:
				SVGRenderer.instance.draw();
				break;
			case SVG_ANDROID_SURFACECHANGE_ID:
				SVGRenderer.instance.surfaceChange();
				break;
			case SVG_ANDROID_DOWNLOADFINISH_ID:
				StreamingMediaPlayer.instance.localPrepareAndPlay();
				break;
			case SVG_ANDROID_RINGTONESETTING_ID:
				RingtoneSetting.instance.beginSet();
				break;
			case SVG_ANDROID_CONTACTSFINISH_ID:
				Contacts.instance.finishScanning();
				break;
			case SVG_ANDROID_REMOVEBACKGROUNDMSG_ID:
				MainActivity.instance.getView().removeBackgroundImg();
				break;
			case SVG_ANDROID_CALLSFINISH_ID:
				Calls.instance.finishScanningCalls();
				break;
			case SVG_ANDROID_EXTERNCTRL_ID:
				// sendExternCtrlMsg puts the parameter string in obj and the command type in arg1.
				String params = (String) msg.obj;
				int cmdType = msg.arg1;
				sendExternCtrlMsgToRegister(cmdType, params);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * The native setup runs on the constructing thread, the same one whose Looper the handler
	 * uses.
	 */
	public SendMsg() {
		setThreadEnv();
	}

	public void sendMsgInfo(byte[] str) {
		Message msg = Message.obtain();
		msg.what = SVG_ANDROID_HANDLER_ID;
		MsgBuff buff = new MsgBuff();
		buff.setBuff(str);
		msg.obj = buff;
		msgHandler.sendMessage(msg);
	}
	
	public void sendExternCtrlMsg(int cmdType, String params) {
		Message msg = Message.obtain();
		msg.what = SVG_ANDROID_EXTERNCTRL_ID;
		msg.obj = params;
		msg.arg1 = cmdType;
		msgHandler.sendMessage(msg);
	}

	public void sendRemoveBackgroudMsg() {
		msgHandler.sendEmptyMessageDelayed(SVG_ANDROID_REMOVEBACKGROUNDMSG_ID,
				0);
	}

	/**
	 * Any pending draw is dropped first, so several calls in a row result in one draw at the last
	 * requested delay.
	 */
	public void sendDrawMsg(int Delay) {
		msgHandler.removeMessages(SVG_ANDROID_DRAW_ID);
		if (Delay == 0) {
			msgHandler.sendEmptyMessage(SVG_ANDROID_DRAW_ID);
		} else {
			msgHandler.sendEmptyMessageDelayed(SVG_ANDROID_DRAW_ID, Delay);
		}
	}

	public void removeDownloadFinish() {
		msgHandler.removeMessages(SVG_ANDROID_DOWNLOADFINISH_ID);
	}

	/**
	 * Clearing before sending keeps at most one pending download-finish message.
	 */
	public void sendDownloadFinish() {
		msgHandler.removeMessages(SVG_ANDROID_DOWNLOADFINISH_ID);
		msgHandler.sendEmptyMessage(SVG_ANDROID_DOWNLOADFINISH_ID);
	}

	/**
	 * The surface-change work runs 50 ms after this call.
	 */
	public void sendSurfaceChange() {
		msgHandler.sendEmptyMessageDelayed(SVG_ANDROID_SURFACECHANGE_ID, 50);
	}

	public void sendRingtoneSetting() {
		msgHandler.sendEmptyMessage(SVG_ANDROID_RINGTONESETTING_ID);
	}

	public void sendContactsFinish() {
		msgHandler.sendEmptyMessage(SVG_ANDROID_CONTACTSFINISH_ID);
	}

	public void sendCallsFinish() {
		msgHandler.sendEmptyMessage(SVG_ANDROID_CALLSFINISH_ID);
	}

	private native int sendMsgToRegister(byte[] msgInfo);

	private native int sendExternCtrlMsgToRegister(int cmdType, String params);

	private native void setThreadEnv();

}
