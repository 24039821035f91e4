package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

// 监听接收到短信的ContentObserver
public class SmsContentObserver extends ContentObserver {
	private Context mcontext;
	public static SmsContentObserver instance = null;

	public static String textSmsMessage = "";
	public static String textSmsAddr = "";
	public static String textSmsTime = "";

	public static String m_SelfPhoneNumberString = "";
	private Cursor cursor = null;
	private String TAG = "SmsContentObserver";

	public static final String SMS_TEXT_MESSAGE_RECEIVER = "com.demo.SMSReceiver.textSmsReceived";

	public SmsContentObserver(Handler handler, Context mcontext) {
		super(handler);
		this.mcontext = mcontext;
		setThreadEnv();

		instance = this;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Log.i(TAG, " SmsContentObserver  onChange ===  begin");

		// 每当有新短信到来时，使用我们获取短消息的方法
		boolean matched = false;
		try {
			// Sorted newest first. While a number is watched, the loop stops at the first message
			// whose address contains, or is contained in, m_SelfPhoneNumberString.
			cursor = mcontext.getContentResolver().query(
					Uri.parse("content://sms/inbox"), null, null, null,
					"_id DESC");
			if (cursor != null) {
				for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor
						.moveToNext()) {
					StringBuilder sb = new StringBuilder();
					sb.append(";address=");
					String smsAddr = cursor.getString(cursor
							.getColumnIndex("address"));
					sb.append(smsAddr);
					// Appending a prefix and then stripping it leaves the column's string form, so
					// a null address becomes "null".
					textSmsAddr = sb.toString().substring(
							";address=".length());
					// 号码匹配时获取数据
					if (m_SelfPhoneNumberString.length() > 0
							&& (textSmsAddr.indexOf(m_SelfPhoneNumberString) >= 0
							|| m_SelfPhoneNumberString.indexOf(textSmsAddr) >= 0)) {
						sb = new StringBuilder();
						sb.append(";body=");
						String smsBody = cursor.getString(cursor
								.getColumnIndex("body"));
						sb.append(smsBody);
						textSmsMessage = sb.toString().substring(
								";body=".length());

						sb = new StringBuilder();
						sb.append(";time=");
						String smsTime = (cursor.getLong(cursor
								.getColumnIndex("date")) + "");
						sb.append(smsTime);
						textSmsTime = sb.toString()
								.substring(";time=".length());

						// The number is cleared after the first match. The static fields keep that
						// message for the getters.
						m_SelfPhoneNumberString = "";
						matched = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			// cursor should be closed
			if (cursor != null)
				cursor.close();
			e.printStackTrace();
			return;
		}
		if (matched) {
			Log.i(TAG, " SmsContentObserver  textSmsMessage === "
					+ textSmsMessage);

			// 号码匹配时广播
			Intent sendIntent = new Intent(SMS_TEXT_MESSAGE_RECEIVER);
			// Sent only when this change matched the watched number. It carries no extras, so
			// receivers read the static fields.
			mcontext.sendBroadcast(sendIntent);
		}
		if (cursor != null)
			cursor.close();
	}

	public String getTextMessageBody() {
		Log.e(TAG, "----getSmsMessageBody-------");
		return textSmsMessage;
	}

	public String getTextMessageAddress() {

		Log.e(TAG, "----getTextMessageAddress-------");
		String receiverNum = textSmsAddr;
		Log.e(TAG, "----getTextMessageAddress-----receiverNum--" + receiverNum);
		return receiverNum;
	}

	public String getTextMessageTime() {

		Log.e(TAG, "----getTextMessageTime-------" + textSmsTime);
		String receiverDate = textSmsTime;
		Log.e(TAG, "----getTextMessageTime-----receiverDate--" + receiverDate);
		return receiverDate;
	}

	/**
	 * Data-message values come from SMSReceiver, not from this observer.
	 */
	public String getDataMessageAddress() {
		Log.e(TAG, "-----getDataMessageBody-------begin---");

		String receiverDataAddr = SMSReceiver.getDataAddress();

		Log.e(TAG, "-----getDataMessageBody-------receiverDataAddr---"
				+ receiverDataAddr);

		return receiverDataAddr;
	}

	public String getDataMessageTime() {
		Log.e(TAG, "-----getDataMessageBody-------begin---");

		String receiverDataTime = SMSReceiver.getDataTime();

		Log.e(TAG, "-----getDataMessageBody-------receiverDataTime---"
				+ receiverDataTime);
		return receiverDataTime;
	}

	private native void setThreadEnv();

}
