/*
 * Shows a full-screen list of missed calls with a centered tip when the list is empty, and hands
 * that view to a host through the IExternCtrl callbacks init, getCtrlView, setMsgHandler and
 * destroy. Entries come from AddressListI.getMissCallContactList(), loaded once in initView and
 * again on each broadcast with action GETDATABROASTRECEIVE. Each load posts SENCECONTACTS_CHANGED
 * to senceViewHandler, which gives the vector to the adapter and updates the tip. A row tap turns
 * that entry into JSON and sends it in an XML envelope with id CONTACTS_INFO to the host handler,
 * so taps reach the host only after setMsgHandler.
 */
package com.calletix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.tiantianring.IExternCtrl;
import com.huawei.android.tiantianring.R;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissedCallsRecordsListI implements IExternCtrl {

	public static final String TAG = "MissedCallsRecordsListI";
	private Context context;
	/**
	 * Static defaults, shared by every instance, that init replaces with the real display size in
	 * pixels.
	 */
	public static int screenWidth = 480, screenHeight = 800;

	/**
	 * Id placed in the callback envelope when a row is tapped.
	 */
	private int CONTACTS_INFO = 10001;
	public static final int ENTER_CONTACTSINFO = 20006;
	public static final int LEAVE_CONTACTSINFO = 20007;

	private Handler handler;

	private FrameLayout sReturnView;
	private ListView mRecordsListView;
	private MissedCallsRecordAdapter mRecordsAdaper;
	GetDataBroadcastReceiver receiver;

	public static final String GETDATABROASTRECEIVE = "com.calletix.getmisscallbroastreceive";
	private static final int SENCECONTACTS_CHANGED = 0;
	private TextView notCallsRecord;

	public HashMap<String, PresenceInfo> statusMap = new HashMap<String, PresenceInfo>();
	public String statusShare = "statusShare";
	private long curPeopleId = -1;
	/**
	 * Starts empty, so the first isShowTipMessage call in initView shows the tip until data
	 * arrives.
	 */
	private Vector<MissCallContactInfo> missedCallsList = new Vector<MissCallContactInfo>();

	@Override
	public void init(Context pContext) {
		// The receiver is kept in a field so destroy can unregister it; it may fire as soon as it
		// is registered.
		context = pContext;
		IntentFilter filter = new IntentFilter();
		filter.addAction(GETDATABROASTRECEIVE);
		receiver = new GetDataBroadcastReceiver();
		context.registerReceiver(receiver, filter);
		initView();

		DisplayMetrics dm;
		dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		// Read after initView, so the views built there never see these values.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

	@Override
	public void sendMsgToExternCtrl(int contentId, String pContent) {
	}

	/**
	 * Does nothing when context is null, which leaves sReturnView null and makes getCtrlView
	 * return null.
	 */
	private void initView() {
		Log.d(TAG, "initView");
		if (context != null) {
			mRecordsListView = new ListView(context);
			LinearLayout.LayoutParams contactslayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mRecordsListView.setLayoutParams(contactslayoutParams);
			mRecordsListView.setCacheColorHint(Color.TRANSPARENT);
			mRecordsListView.setDivider(new ColorDrawable(Color.WHITE));
			mRecordsListView.setDividerHeight(DensityUtil
					.dip2px(context, 2));
			mRecordsListView.setBackgroundColor(Color.parseColor("#edeadb"));
			mRecordsAdaper = new MissedCallsRecordAdapter(context);
			mRecordsListView.setAdapter(mRecordsAdaper);
			mRecordsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Taps are dropped until setMsgHandler supplies a handler; position
							// indexes the adapter's own data, not missedCallsList.
							if (MissedCallsRecordsListI.this.handler != null) {
								MissCallContactInfo itemInfo = mRecordsAdaper
										.getData().get(position);
								String content = getJsonString(itemInfo);
								sendMsgToView(CONTACTS_INFO, content);

							}

						}
					});

			FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			flayoutParams.gravity = Gravity.CENTER;
			FrameLayout.LayoutParams flayoutParam = new FrameLayout.LayoutParams(
					DensityUtil.dip2px(context, 32),
					LayoutParams.FILL_PARENT);
			flayoutParam.gravity = Gravity.RIGHT;

			sReturnView = new FrameLayout(context);
			sReturnView.setBackgroundColor(Color.parseColor("#edeadb"));
			LinearLayout rootLayout = new LinearLayout(context);
			LinearLayout.LayoutParams rootParms = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout.setLayoutParams(rootParms);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			FrameLayout.LayoutParams notCallsRecordParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			notCallsRecordParams.gravity = Gravity.CENTER;

			notCallsRecord = new TextView(context);

			// Wrap-content params with CENTER gravity keep the tip in the middle of the
			// FrameLayout.
			notCallsRecord.setLayoutParams(flayoutParams);
			notCallsRecord.setTextColor(Color.BLACK);
			notCallsRecord.setTextSize(18);
			notCallsRecord.setGravity(Gravity.CENTER);
			notCallsRecord.setBackgroundColor(Color.parseColor("#edeadb"));

			// missedCallsList is still empty here, so the tip starts visible.
			isShowTipMessage(missedCallsList);
			rootLayout.addView(mRecordsListView);
			sReturnView.addView(rootLayout);
			// Added after rootLayout, so the FrameLayout draws the tip on top of the list.
			sReturnView.addView(notCallsRecord);

			for (int i = 0; i < 20; i++) {
				MissCallContactInfo missCallContactInfo = new MissCallContactInfo();
				missCallContactInfo.setContactName("张三 " + i);
				missCallContactInfo.setPhoneName("13000000000");
				missCallContactInfo.setTime("20120802121212");
			}

			// The adapter is updated through senceViewHandler rather than directly, so the change
			// happens when the handler's looper processes the message.
			missedCallsList = AddressListI.getMissCallContactList();
			Message message = senceViewHandler
					.obtainMessage(SENCECONTACTS_CHANGED);
			senceViewHandler.sendMessage(message);
		}
	}

	/**
	 * Reloads the list only for the GETDATABROASTRECEIVE action and then triggers the same handler
	 * refresh that initView uses.
	 */
	public class GetDataBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GETDATABROASTRECEIVE.equals(intent.getAction())) {
				missedCallsList = AddressListI.getMissCallContactList();
				Log.i("AddressList", "sencecontactList.size()----"
						+ missedCallsList.size());
				// 0 equals SENCECONTACTS_CHANGED.
				senceViewHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Needs notCallsRecord to exist. Null or empty input shows the tip; otherwise INVISIBLE hides
	 * it while it still sits above the list.
	 */
	public void isShowTipMessage(Vector<MissCallContactInfo> list) {
		if (list == null || list.size() == 0) {
			notCallsRecord.setText(R.string.contacts_notmissedcallrecord);
			notCallsRecord.setVisibility(View.VISIBLE);

		} else {
			notCallsRecord.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Resolves a string resource by name at run time; an unknown key yields identifier 0, for
	 * which getString throws Resources.NotFoundException.
	 */
	public String getStringFromRes(String key) {
		String name = context.getResources().getString(
				context.getResources().getIdentifier(key, "string",
						context.getApplicationInfo().packageName));
		return name;
	}

	/**
	 * Builds {"phones":[{...,"phoneNum":...}],"name":...}. For example, an entry with phone "123",
	 * no contact name and one ring content with id "r1" gives phones
	 * [{"ringContents":[{"id":"r1","name":"","singer":"","provider":""}],"phoneNum":"123"}] and
	 * name "123". On JSONException the stack trace is printed and whatever root holds so far is
	 * returned.
	 */
	public String getJsonString(MissCallContactInfo missCallContactInfo) {
		JSONObject root = new JSONObject();
		try {
			JSONArray phones = new JSONArray();
			JSONObject obj = new JSONObject();
			PresenceInfo presenceInfo = missCallContactInfo.getPresenceInfo();
			if (presenceInfo != null) {
				if (presenceInfo.getRingContent() != null
						&& presenceInfo.getRingContent().size() > 0) {
					JSONArray ringcontents = new JSONArray();
					int size = presenceInfo.getRingContent().size();
					for (int j = 0; j < size; j++) {
						JSONObject ringContentObj = new JSONObject();
						Ringcontent ringcontent = (Ringcontent) presenceInfo
								.getRingContent().get(j);
						// Ring contents with a null or empty id are skipped, and the ringContents
						// key is left out when none remain.
						if (ringcontent.getId() != null
								&& !"".equals(ringcontent.getId())) {
							ringContentObj.put("id",
									ringcontent.getId() == null ? "" : ringcontent.getId());
							ringContentObj.put("name",ringcontent.getName() == null ? ""
											: ringcontent.getName());
							ringContentObj.put("singer",ringcontent.getSinger() == null ? ""
											: ringcontent.getSinger());
							ringContentObj.put("provider",ringcontent.getProvider() == null ? ""
											: ringcontent.getProvider());
							ringcontents.put(ringContentObj);
						}

					}
					if (ringcontents.length() > 0) {
						obj.put("ringContents", ringcontents);
					}

				}

				// Both scene keys are written only when the id is non-null; a null scene name
				// becomes "".
				if (presenceInfo.getScenestatusId() != null) {
					obj.put("scenstatusId", presenceInfo.getScenestatusId());
					obj.put("scenstatus", presenceInfo.getScenestatusName()
							 == null ? "" : presenceInfo
									.getScenestatusName());
				}

			}

			// phoneNum is always present, as "" when the number is null.
			obj.put("phoneNum",missCallContactInfo.getPhoneName() == null ? ""
					: missCallContactInfo.getPhoneName());
			phones.put(obj);
			root.put("phones", phones);

			// The name falls back to the phone number when the contact name is null or empty.
			if (missCallContactInfo.getContactName() == null
					|| "".equals(missCallContactInfo.getContactName())) {
				root.put("name", missCallContactInfo.getPhoneName());
			} else {
				root.put("name", missCallContactInfo.getContactName());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

	@Override
	public View getCtrlView() {
		return sReturnView;
	}

	@Override
	public void setMsgHandler(Handler pHandler) {
		handler = pHandler;
	}

	@Override
	public void destroy() {

		// Uses the context saved in init, so init must have run first.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Needs a non-null handler. For example, contentId 10001 with content {} gives
	 * <externalCtrlCallback><id>10001</id><content>{}</content></externalCtrlCallback>, with the
	 * JSON inserted as it is.
	 */
	public void sendMsgToView(int contentId, String pContent) {
		Message temp = handler.obtainMessage();
		Log.i(TAG, "sendMsgToView---congtent---------" + pContent);
		temp.obj = "<externalCtrlCallback><id>" + contentId + "</id><content>"
				+ pContent + "</content></externalCtrlCallback>";
		handler.sendMessage(temp);
	}

	@SuppressLint("HandlerLeak")
	private Handler senceViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENCECONTACTS_CHANGED:

				Log.d(TAG, "CONTACTS_CHANGED");
				if (mRecordsAdaper != null) {

					mRecordsAdaper.setData(missedCallsList);

					mRecordsAdaper.notifyDataSetChanged();
					if (notCallsRecord != null) {
						// The tip follows the adapter's data, the same list the rows show.
						isShowTipMessage(mRecordsAdaper.getData());
					}
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

}
