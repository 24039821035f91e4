/*
 * Receives SMS broadcasts. For DATA_SMS_RECEIVED it parses the PDUs into the static dataMessage
 * and re-broadcasts an internal data-SMS action. For any intent that reaches that point, it starts
 * SmsNotificationService with an empty bundle under DATA_MSG_KEY. The static getters read the
 * latest stored message, loop over its parts and keep only the last part's value, and cache it in
 * static fields. They therefore return the previous cached value when there is no message.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.huawei.softclient.common.util.log.LogX;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSReceiver extends BroadcastReceiver {
	public static final String SMS_DATA_MESSAGE_RECEIVER = "com.demo.SMSReceiver.dataSmsReceived";
	public static final String SMS_TEXT_MESSAGE_RECEIVER = "com.demo.SMSReceiver.textSmsReceived";
	public static final String SMS_MESSAGE = "smsMessage";
	public static SMSReceiver instance = null;
	/**
	 * Replaced on each data SMS and null until the first one; the static getters read it.
	 */
	public static SmsMessage[] dataMessage = null;
	public static SmsMessage[] textMessage = null;
	private final String TAG = "SMSReceiver";
	public static byte[] receiverMsg = null;
	public static String receiverAddr = "";
	public static String receiverTime = "";
	/**
	 * Everything runs in one try, so an exception such as a null action also skips starting the
	 * notification service.
	 */
	public void onReceive(Context context, Intent intent) {
		LogX.getInstance().i(TAG, "onReceive begin");
		try {
			if (intent.getAction().equals(
					"android.intent.action.DATA_SMS_RECEIVED")) {
				dataMessage = handleDataSmsReceived(context, intent);
				if (dataMessage != null) {
					Intent i = new Intent(SMS_DATA_MESSAGE_RECEIVER);
					context.sendBroadcast(i);
				}
			}
			// Runs for every action, not only for data SMS.
			Intent service = new Intent(context, SmsNotificationService.class);
			service.putExtra(SmsNotificationService.DATA_MSG_KEY, new Bundle());
			context.startService(service);
		}catch (Exception e) {
			e.printStackTrace();
		}
		LogX.getInstance().i(TAG, "onReceive end");
	}

	/**
	 * Logging reads intent.getData().getPort(), so an intent without data throws before parsing.
	 * Each "pdus" entry is copied twice and decoded separately with createFromPdu.
	 */
	private SmsMessage[] handleDataSmsReceived(Context context, Intent intent) {
		Log.e(TAG,
				"---------handleDataSmsReceived----begin-----"
						+ intent.getData().getPort());
		Object[] o = (Object[]) intent.getSerializableExtra("pdus");

		byte[][] pdus = new byte[o.length][];
		for (int j = 0; j < o.length; j++) {
			pdus[j] = (byte[]) o[j];
		}

		byte[][] pdu = new byte[pdus.length][];
		int pduCount = pdu.length;
		Log.e(TAG, "------pduCount-----------" + pduCount);
		SmsMessage[] messages = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdu[i] = pdus[i];
			messages[i] = SmsMessage.createFromPdu(pdu[i]);
		}
		return messages;
	}
	/**
	 * Keeps the last part's originating address; with no stored message it returns the previous
	 * value, initially "".
	 */
	public static String getDataAddress() {
		Log.e("SMSReceiver","----getTextMessageAddress-------");
		if (dataMessage != null) {
			for (int i = 0; i < dataMessage.length; i++) {
				receiverAddr = dataMessage[i].getOriginatingAddress();
			}
		}
		Log.e("SMSReceiver","----getDataMessageAddress-----receiverAddr--" + receiverAddr);
		return receiverAddr;
	}
	
	/**
	 * Example: with three parts, only part index 2's user data is returned, and nothing is
	 * concatenated.
	 */
	public static byte[] getDataBody() {
		Log.e("-getDataBody-","-----getDataMessageBody-------begin---");
		if(dataMessage != null){
			for(int i = 0;i < dataMessage.length;i++){
				receiverMsg = dataMessage[i].getUserData();
			}
		}
		Log.e("-getDataBody-","-----getDataMessageBody-------receiverMsg---"+receiverMsg);
		return receiverMsg;
	}
	/**
	 * Formats the last part's timestamp as yyyy-MM-dd HH:mm:ss in the default time zone, creating
	 * a new formatter for each part.
	 */
	public static String getDataTime() {
		Log.e("SMSReceiver","----getTextMessageAddress-------");
		if (dataMessage != null) {
			for(int i = 0; i < dataMessage.length; i++){
				long l = dataMessage[i].getTimestampMillis();
				receiverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l));
			}
		}
		Log.e("SMSReceiver","----getDataMessageTime-----receiverTime--" + receiverTime);
		return receiverTime;
	}
}
