/*
 * Builds a searchable contact list view for a host that drives it through the IExternCtrl calls,
 * and reports user actions back to that host as XML-wrapped messages. init sets the context,
 * registers a broadcast receiver and builds the view, so it must run before getCtrlView, and
 * setMsgHandler must be called before the user can focus the search field or tap a row. Each
 * broadcast reloads the scene contact list and posts to an internal handler, which re-applies the
 * current search text, the empty-list message and the letter index. Typing filters the list, the
 * side index bar jumps to letters, and tapping a row sends the contact as JSON to the host.
 */
package com.calletix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.tiantianring.IExternCtrl;
import com.huawei.android.tiantianring.R;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneAddressListI implements IExternCtrl {
	/**
	 * Callback id sent with the contact JSON when a row is tapped.
	 */
	private int CONTACTS_INFO = 10001;
	public static final String TAG = "SceneAddressListI";
	private FrameLayout sReturnView;
	private ListView sListView;
	private AddressAdapter sContractAdaper;
	private EditText sSearchEditText;
	private Button sClearbutton;
	private Vector<ContactInfo> sContactInfoList;
	/**
	 * Rows that match the current search; when the query is empty it is the same Vector object as
	 * sencecontactList, not a copy.
	 */
	Vector<ContactInfo> sSearchResultList = new Vector<ContactInfo>();
	private TextView sTxtOverlay;
	AddressListIndexes indexView;
	private Handler handler;
	public static final int ENTER_CONTACTSINFO = 20006;
	public static final int LEAVE_CONTACTSINFO = 20007;
	private static final int SENCECONTACTS_CHANGED = 0;
	private static final int SENCECONTACTS_FLUSH = 1;
	public String statusShare = "statusShare";
	private Context context;
	/**
	 * One entry per run of rows that share a pinyin name, holding its first letter and its
	 * zero-based position in the adapter data; getIndex adds one to that position for the search
	 * header.
	 */
	private ArrayList<ContractIndex> sContractIndex = new ArrayList<ContractIndex>();
	private String sCondition;
	/**
	 * Full scene contact list, replaced wholesale each time the broadcast arrives.
	 */
	private Vector<ContactInfo> sencecontactList = new Vector<ContactInfo>();
	private AlphaAnimation myAnimation_Alpha;
	/**
	 * These defaults last only until init overwrites them with the real display metrics.
	 */
	public static int screenWidth = 480, screenHeight = 800; // 默认值
	GetDataBroadcastReceiver receiver;
	/**
	 * Callback id sent with empty content when the search field gains focus.
	 */
	private final static String EDITTEXTGETFOCUS = "10003";
	private TextView notThisContact;

	@Override
	public void init(Context mContext) {
		// The context must be set before initView, which builds nothing when the context is null.
		context = mContext;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calletix.getdatabroastreceive");
		receiver = new GetDataBroadcastReceiver();
		context.registerReceiver(receiver, filter);
		initView();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Builds a FrameLayout holding a vertical layout with the list (search box as its header row),
	 * the index bar on the right, the empty-list message and the large letter overlay; views added
	 * later are drawn on top.
	 */
	private void initView() {
		Log.d(TAG, "initView");
		if (context != null) {
			RelativeLayout titleEditTextParentLay = new RelativeLayout(context);
			titleEditTextParentLay.setPadding(DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 5),
					DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 5));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 32));
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			sSearchEditText = new EditText(context);
			sSearchEditText.setSingleLine();
			sSearchEditText.setLayoutParams(titleParams);
			sSearchEditText.setTextColor(Color.BLACK);
			sSearchEditText.setTextSize(16);
			sSearchEditText.setHint(R.string.contacts_search);
			sSearchEditText.setHintTextColor(Color.GRAY);

			sSearchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			Bitmap leftSearchPic = GetImageRouseTools.GetImageSource(context, R.drawable.contacts_left_srch);
			sSearchEditText.setBackgroundResource(R.drawable.contacts_editbackground);
			// The fixed id lets the search icon and clear button align their edges to the field
			// through RelativeLayout rules.
			sSearchEditText.setId(1);
			// Text padding on both sides is the icon bitmap's width plus 5 pixels, so a 40 pixel
			// icon gives 45 pixels, keeping text clear of the icon and the clear button.
			int padding = leftSearchPic.getWidth() + 5;
			sSearchEditText.setPadding(padding, 0, padding, 0);
			sSearchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty query restores the full list and hides the clear button; any other
					// text filters the full list. Either way the empty message is refreshed, the
					// letter index is rebuilt when rows remain, and the list scrolls back to the
					// header.
					sCondition = s.toString();
					if (sCondition == null || "".equals(sCondition)) {
						indexView.setNotVisible(true);
						notThisContact.setVisibility(View.INVISIBLE);
						// Assigns the shared Vector reference, so the adapter shows the full list
						// itself.
						sSearchResultList = sencecontactList;
						sContractAdaper.setData(sSearchResultList);
						if (sClearbutton.getVisibility() != View.INVISIBLE)
							sClearbutton.setVisibility(View.INVISIBLE);
					} else {
						sSearchResultList = getListByValue(sencecontactList, sCondition);
						sContractAdaper.setData(sSearchResultList);
						if (sClearbutton.getVisibility() != View.VISIBLE)
							sClearbutton.setVisibility(View.VISIBLE);
					}
					isShowDialog(sContractAdaper.getData());
					if (sContractAdaper.getData().size() > 0) {
						sContractIndex = getContractIndex(sContractAdaper.getData());
					}
					sContractAdaper.notifyDataSetChanged();
					// Position 0 is the search header row.
					sListView.setSelection(0);
				}
			});
			sSearchEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The handler is used without a null check, so setMsgHandler must have run
					// before the field can take focus.
					if (hasFocus) {
						Log.i(TAG, "edittext get focus-----");
						Message msg = handler.obtainMessage();
						// Same envelope format as sendMsgToView, with an empty content element.
						String sValue = "<externalCtrlCallback><id>" + EDITTEXTGETFOCUS + "</id><content>" + ""
								+ "</content></externalCtrlCallback>";
						msg.obj = sValue;
						handler.sendMessage(msg);
					}
				}
			});
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 28), DensityUtil.dip2px(context, 28));
			imageParams.addRule(RelativeLayout.ALIGN_TOP, sSearchEditText.getId());
			imageParams.addRule(RelativeLayout.ALIGN_LEFT, sSearchEditText.getId());
			imageParams.addRule(RelativeLayout.ALIGN_BOTTOM, sSearchEditText.getId());
			imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imageParams.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), 0,
					DensityUtil.dip2px(context, 3));
			ImageView leftSearchImage = new ImageView(context);
			leftSearchImage.setLayoutParams(imageParams);
			leftSearchImage.setImageResource(R.drawable.contacts_left_srch);

			RelativeLayout.LayoutParams cleanParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 25));
			cleanParams.addRule(RelativeLayout.ALIGN_TOP, sSearchEditText.getId());
			cleanParams.addRule(RelativeLayout.ALIGN_RIGHT, sSearchEditText.getId());
			cleanParams.addRule(RelativeLayout.ALIGN_BOTTOM, sSearchEditText.getId());
			cleanParams.addRule(RelativeLayout.CENTER_VERTICAL);
			cleanParams.setMargins(0, DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3));
			sClearbutton = new Button(context);
			sClearbutton.setLayoutParams(cleanParams);
			sClearbutton.setVisibility(View.INVISIBLE);
			sClearbutton.setBackgroundResource(R.drawable.contacts_deletelogo);
			sClearbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting empty text fires afterTextChanged, which restores the full list.
					v.setVisibility(View.INVISIBLE);
					sSearchEditText.setText("");
				}
			});
			titleEditTextParentLay.addView(sSearchEditText);
			titleEditTextParentLay.addView(leftSearchImage);
			titleEditTextParentLay.addView(sClearbutton);

			sListView = new ListView(context);
			LinearLayout.LayoutParams listViewPramas = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			sListView.setLayoutParams(listViewPramas);
			// A cache color hint of 0 is transparent, so the list background shows while
			// scrolling.
			sListView.setCacheColorHint(0);
			sListView.setDivider(new ColorDrawable(Color.WHITE));
			sListView.setDividerHeight(DensityUtil.dip2px(context, 2));
			// The header shifts every data row down by one, which is why clicks subtract one and
			// index lookups add one.
			sListView.addHeaderView(titleEditTextParentLay);
			sListView.setBackgroundColor(Color.parseColor("#edeadb"));

			sContractAdaper = new AddressAdapter(context);
			// When the initial list is empty the adapter is given no data here and gets it later
			// from a broadcast.
			sencecontactList = AddressListI.getSenceContactList();
			if (sencecontactList.size() > 0) {
				sContractIndex = getContractIndex(sencecontactList);
				sContractAdaper.setData(sencecontactList);
			}

			sListView.setAdapter(sContractAdaper);
			sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println("sendMessage---------------");
					// Position 0 is the header and is ignored; taps also do nothing until a host
					// handler is set.
					if (handler != null && position > 0) {
						// position 0 is the search header
						ContactInfo sceneInfo = (ContactInfo) sContractAdaper.getData().get(position - 1);
						// Records the tapped contact in shared static state before the host is
						// told.
						AddressListI.curPeopleId = sceneInfo.peopleId;
						String jsonString = getJsonString(sceneInfo);
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard and drops focus before reporting the tap.
						imm.hideSoftInputFromWindow(sSearchEditText.getWindowToken(), 0);
						sSearchEditText.clearFocus();
						sendMsgToView(CONTACTS_INFO, jsonString);
					}
				}
			});

			sListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					// Any change of scroll state hides the keyboard and clears focus from the
					// search field.
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(sSearchEditText.getWindowToken(), 0);
					sSearchEditText.clearFocus();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			overlayParams.gravity = Gravity.CENTER;
			sTxtOverlay = new TextView(context);
			sTxtOverlay.setLayoutParams(overlayParams);
			sTxtOverlay.setTextColor(Color.WHITE);
			sTxtOverlay.setTextSize(52);
			sTxtOverlay.getPaint().setFakeBoldText(true);
			sTxtOverlay.setGravity(Gravity.CENTER);
			sTxtOverlay.setBackgroundResource(R.drawable.contacts_search3);
			sTxtOverlay.setVisibility(View.INVISIBLE);

			// Fades the letter overlay from opaque to clear over 600 ms when the finger leaves the
			// index bar.
			myAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
			myAnimation_Alpha.setDuration(600);

			indexView = new AddressListIndexes(context);
			LayoutParams indexParams = new LayoutParams(DensityUtil.dip2px(context, 32), LayoutParams.MATCH_PARENT);
			indexParams.gravity = Gravity.RIGHT;
			indexView.setLayoutParams(indexParams);
			indexView.setOnScrollMoveListener(new AddressListIndexes.OnscrollMoveEvent() {

				@Override
				public void onScrollMove(char c) {
					// Any character at or above 'A', or '#', shows that letter and jumps to it,
					// with -2 as the no-match value that leaves the selection alone. '@' hides the
					// overlay and shows the header. Any other character shows "A" and selects row
					// 1, the first contact.
					if (c >= 'A' || c == '#') {
						String s = Character.toString(c);
						sTxtOverlay.setText(s);
						sTxtOverlay.setVisibility(View.VISIBLE);
						int position = getIndex(s, -2);
						if (position != -2) {
							sListView.setSelection(position);
						}
					} else if (c == '@') {
						sTxtOverlay.setVisibility(View.INVISIBLE);
						sListView.setSelection(0);
					} else {
						sTxtOverlay.setText("A");
						sTxtOverlay.setVisibility(View.VISIBLE);
						sListView.setSelection(1);
					}
				}

				@Override
				public void onScrollTouchEnd() {
					if (sTxtOverlay.isShown()) {
						sTxtOverlay.startAnimation(myAnimation_Alpha);
						sTxtOverlay.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onScrollTouchDown() {
					// Clears a leftover fade so the overlay appears at once on a new touch.
					sTxtOverlay.setAnimation(null);
				}
			});

			sReturnView = new FrameLayout(context);
			sReturnView.setBackgroundColor(Color.parseColor("#edeadb"));
			LinearLayout mainViewParentLayout = new LinearLayout(context);
			LinearLayout.LayoutParams mainViewParameter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mainViewParentLayout.setLayoutParams(mainViewParameter);
			mainViewParentLayout.setOrientation(LinearLayout.VERTICAL);

			FrameLayout.LayoutParams hintPara = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			hintPara.gravity = Gravity.CENTER;
			notThisContact = new TextView(context);
			// Uses the same centered wrap-content params as the letter overlay.
			notThisContact.setLayoutParams(overlayParams);
			notThisContact.setTextColor(Color.BLACK);
			notThisContact.setTextSize(18);
			notThisContact.setGravity(Gravity.CENTER);
			notThisContact.setBackgroundColor(Color.parseColor("#edeadb"));
			// Needs both notThisContact and indexView to exist, so it runs only after both are
			// created.
			isShowDialog(sencecontactList);

			mainViewParentLayout.addView(sListView);
			sReturnView.addView(mainViewParentLayout);
			sReturnView.addView(indexView);
			// Added after the index bar so the empty message draws above it, with the letter
			// overlay added last and topmost.
			sReturnView.addView(notThisContact);
			sReturnView.addView(sTxtOverlay);
		}
	}

	/**
	 * An empty list shows the no-contact message and calls setNotVisible(false) on the index bar;
	 * any other list hides the message and calls setNotVisible(true). Both views must already
	 * exist.
	 */
	public void isShowDialog(Vector<ContactInfo> sAllShareContactsList) {
		if (sAllShareContactsList.size() == 0) {
			notThisContact.setText(R.string.contacts_notthiscontact);
			notThisContact.setVisibility(View.VISIBLE);
			indexView.setNotVisible(false);
		} else {
			notThisContact.setVisibility(View.INVISIBLE);
			indexView.setNotVisible(true);
		}
	}

	/**
	 * Produces {"phones":[...],"name":...}. The first phone entry is the primary number, with the
	 * formatted number as phoneNum and the raw one as phoneNumShow. It carries the scene status
	 * and rings from the current presence plus any ring stored for that number, and one more entry
	 * follows per alternate mobile, so a contact with two alternates yields three entries. On a
	 * JSONException the error is logged and whatever was built so far is returned.
	 */
	public String getJsonString(ContactInfo info) {
		JSONObject sendJson = new JSONObject();
		try {
			JSONArray arrayJson = new JSONArray();
			JSONObject itemJson = new JSONObject();
			JSONArray ringsJson = new JSONArray();
			PresenceInfo presenceInfo = info.getCurPresenceInfo();
			if (presenceInfo != null) {
				if (presenceInfo.getRingContent() != null && presenceInfo.getRingContent().size() > 0) {
					int len = presenceInfo.getRingContent().size();
					for (int j = 0; j < len; j++) {
						Ringcontent rContent = (Ringcontent) presenceInfo.getRingContent().get(j);
						// Rings with a null or empty id are skipped, so the id checks on the next
						// lines always see a non-null value.
						if (rContent.getId() != null && !"".equals(rContent.getId())) {
							JSONObject rContentJson = new JSONObject();
							rContentJson.put("id", rContent.getId() == null ? "" : rContent.getId());
							rContentJson.put("name", rContent.getName() == null ? "" : rContent.getName());
							rContentJson.put("singer", rContent.getSinger() == null ? "" : rContent.getSinger());
							rContentJson.put("provider", rContent.getProvider() == null ? "" : rContent.getProvider());
							ringsJson.put(rContentJson);
						}
					}
				}
				// Scene status is written only when it has an id; a missing name becomes an empty
				// string.
				if (presenceInfo.getScenestatusId() != null) {
					itemJson.put("scenstatusId", presenceInfo.getScenestatusId());
					itemJson.put("scenstatus",
							presenceInfo.getScenestatusName() == null ? "" : presenceInfo.getScenestatusName());
				}
			}
			// The ring map is keyed by formatted number, and its ring is appended after the
			// presence rings.
			if (info.ringContentMap.containsKey(info.formatPhoneNumber)) {
				JSONObject ringJson = getRingContentJson(info.ringContentMap.get(info.formatPhoneNumber));
				if (ringJson != null) {
					ringsJson.put(ringJson);
				}
			}
			// ringContents is omitted entirely when no ring was collected.
			if (ringsJson.length() > 0) {
				itemJson.put("ringContents", ringsJson);
			}
			itemJson.put("phoneNum", info.formatPhoneNumber);
			itemJson.put("phoneNumShow", info.phoneNumber);
			arrayJson.put(itemJson);
			// alternateMobiles and the status map are used without null checks, so both must be
			// non-null.
			ArrayList<String> phones = info.alternateMobiles;
			Hashtable<String, PresenceInfo> presenceMap = info.getSceneStatusMap();
			for (String phone : phones) {
				JSONObject systemJson = new JSONObject();
				JSONArray systemRingJson = new JSONArray();
				// Alternate numbers are normalized before lookup so that they match the keys of
				// the status and ring maps.
				String format = Contacts.getCountryCodeNum(phone);
				if (presenceMap.containsKey(format)) {
					PresenceInfo presence = presenceMap.get(format);
					if (presence != null) {
						if (presence.getRingContent() != null && presence.getRingContent().size() > 0) {
							int len = presence.getRingContent().size();
							for (int j = 0; j < len; j++) {
								Ringcontent rContent = (Ringcontent) presence.getRingContent().get(j);
								if (rContent.getId() != null && !"".equals(rContent.getId())) {
									JSONObject rContentJson = new JSONObject();
									rContentJson.put("name", rContent.getName() == null ? "" : rContent.getName());
									rContentJson.put("id", rContent.getId() == null ? "" : rContent.getId());
									rContentJson.put("singer", rContent.getSinger() == null ? "" : rContent.getSinger());
									rContentJson.put("provider",
											rContent.getProvider() == null ? "" : rContent.getProvider());
									systemRingJson.put(rContentJson);
								}
							}
						}
						if (presence.getScenestatusId() != null) {
							systemJson.put("scenstatusId", presence.getScenestatusId());
							systemJson.put("scenstatus",
									presence.getScenestatusName() == null ? "" : presence.getScenestatusName());
						}
					}
				}
				if (info.ringContentMap.containsKey(format)) {
					JSONObject ringJson = getRingContentJson(info.ringContentMap.get(format));
					if (ringJson != null) {
						systemRingJson.put(ringJson);
					}
				}
				if (systemRingJson.length() > 0) {
					systemJson.put("ringContents", systemRingJson);
				}
				systemJson.put("phoneNum", format);
				systemJson.put("phoneNumShow", phone);
				arrayJson.put(systemJson);
			}
			sendJson.put("phones", arrayJson);
			sendJson.put("name", info.getContactName());
		} catch (JSONException e) {
			Log.e(TAG, "JSONException----" + e.toString());
		}
		return sendJson.toString();
	}

	/**
	 * Maps a stored ring to the same shape as the presence rings: tonecode becomes id, tonename
	 * becomes name, and singer is always empty. Returns null for a null ring, and also when a put
	 * fails, since the catch leaves ringJson unset.
	 */
	private JSONObject getRingContentJson(ContactsRingContent ringContent) {
		JSONObject ringJson = null;
		if (ringContent != null) {
			JSONObject rContentJson = new JSONObject();
			try {
				rContentJson.put("id", ringContent.getTonecode() == null ? "" : ringContent.getTonecode());
				rContentJson.put("name", ringContent.getTonename() == null ? "" : ringContent.getTonename());
				rContentJson.put("singer", "");
				rContentJson.put("provider", ringContent.getProvider() == null ? "" : ringContent.getProvider());
				ringJson = rContentJson;
			} catch (JSONException e) {
			}
		}
		return ringJson;
	}

	@Override
	public View getCtrlView() {
		// Null until initView has built the view.
		return sReturnView;
	}

	@Override
	public void setMsgHandler(Handler mHandler) {
		handler = mHandler;
	}

	/**
	 * Wraps the id and content in an externalCtrlCallback XML envelope and posts it to the host
	 * handler, which must already be set.
	 */
	public void sendMsgToView(int id, String content) {
		Message msg = handler.obtainMessage();
		Log.i(TAG, "sendMsgToView---congtent---------" + content);
		String sValue = "<externalCtrlCallback><id>" + id + "</id><content>" + content + "</content></externalCtrlCallback>";
		msg.obj = sValue;
		handler.sendMessage(msg);
	}

	/**
	 * Created when the object is constructed, so the no-argument Handler binds to that thread's
	 * Looper. This is how broadcast reloads update the adapter.
	 */
	private Handler senceViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Re-applies the current search text to the freshly loaded list, so an active filter
			// survives a reload. The index is then rebuilt from whatever the adapter now holds,
			// even when that is empty.
			case SENCECONTACTS_CHANGED:
				Log.d(TAG, "CONTACTS_CHANGED");
				if (sSearchEditText == null || sSearchEditText.getText() == null
						|| "".equals(sSearchEditText.getText().toString())) {
					if (sContractAdaper != null) {
						sContractAdaper.setData(sencecontactList);
						if ((notThisContact != null))
							isShowDialog(sContractAdaper.getData());
					}
				} else {
					sSearchResultList = getListByValue(sencecontactList, sSearchEditText.getText().toString());
					sContractAdaper.setData(sSearchResultList);
					if ((notThisContact != null))
						isShowDialog(sContractAdaper.getData());
				}
				sContractIndex = getContractIndex(sContractAdaper.getData());
				sContractAdaper.notifyDataSetChanged();
				break;
			// Only redraws the rows, without changing data or index.
			case SENCECONTACTS_FLUSH:
				if (sContractAdaper != null)
					sContractAdaper.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void sendMsgToExternCtrl(int id, String content) {
		// ENTER and LEAVE toggle a shared static flag, and 20003 posts a redraw; any other id is
		// ignored and content is never read.
		switch (id) {
		case SceneAddressListI.ENTER_CONTACTSINFO:
			AddressListI.isEnterView = true;
			break;
		case SceneAddressListI.LEAVE_CONTACTSINFO:
			AddressListI.isEnterView = false;
			break;
		case 20003:
			senceViewHandler.sendEmptyMessage(SENCECONTACTS_FLUSH);
			break;
		}

	}

	/**
	 * Returns the list row of the first search result whose pinyin starts with str, ignoring case,
	 * plus one for the header, or -1 when none does. For results [li, wang] and "w" it returns 2.
	 */
	public int getResultIndex(String str) {
		int index = -1;
		int num = sSearchResultList.size();
		String pinyin;
		for (int i = 0; i < num; i++) {
			pinyin = sSearchResultList.get(i).pinYinOfName.toLowerCase();
			System.out.println("pinyin---------" + pinyin);

			if (pinyin.startsWith(str.toLowerCase())) {
				index = i + 1;
				break;
			}
		}
		
		
		return index;
	}

	/**
	 * Walks the index in order and stops at the first entry whose letter equals ID. For "#", it
	 * stops at the first entry whose initial is outside A to Z. Otherwise it stops at the first
	 * entry that sorts after ID, so a missing letter jumps to the next one present. Entries A@0
	 * and C@3 with "B" give 4. It returns notIndex when nothing fits.
	 */
	public int getIndex(String ID, int notIndex) {
		int position = notIndex;
		for (ContractIndex contact : sContractIndex) {
			if (ID.toUpperCase().equals(contact.getID().toUpperCase()) && sListView.getCount() > 0) {
				position = contact.getPosition() + 1;
				break;
			}
			// Entry ids are at least one character long, since getContractIndex builds them with
			// charAt(0).
			if ("#".equals(ID) && (contact.getID().toUpperCase().toCharArray()[0] > 'Z'
					|| contact.getID().toUpperCase().toCharArray()[0] < 'A')) {
				position = contact.getPosition() + 1;
				break;
			}
			if (contact.getID().toUpperCase().toCharArray()[0] - ID.toUpperCase().toCharArray()[0] > 0
					&& !"#".equals(ID)) {
				position = contact.getPosition() + 1;
				break;
			}
		}
		return position;
	}

	/**
	 * Adds an entry whenever a row's full pinyin differs from the previous non-empty one, counting
	 * skipped rows in num so positions stay aligned. Pinyin [an, an, bo] gives (a,0) and (b,2).
	 * Rows with empty pinyin never get an entry.
	 */
	public ArrayList<ContractIndex> getContractIndex(Vector<ContactInfo> contactList) {
		ArrayList<ContractIndex> contractIndex = new ArrayList<ContractIndex>();
		Enumeration<ContactInfo> enumContact = contactList.elements();
		int num = 0;
		String temp = "";
		while (enumContact.hasMoreElements()) {
			ContactInfo contact = (ContactInfo) enumContact.nextElement();
			if (temp.equals(contact.pinYinOfName) || contact.pinYinOfName.equals("")) {
				num++;
				continue;
			}
			temp = contact.pinYinOfName;
			contractIndex.add(new ContractIndex(String.valueOf(temp.charAt(0)), num));
			num++;
		}
		return contractIndex;
	}

	/**
	 * 在联系人列表中搜索满足条件的联系人
	 * 
	 * @param contactList
	 * @param value
	 * @return
	 */

	public Vector<ContactInfo> getListByValue(Vector<ContactInfo> contactList, String value) {

		// Null inputs return null rather than an empty result.
		if (contactList == null || value == null)
			return null;

		// The query is upper-cased, so name and number matches are case-sensitive against
		// upper-case text, while pinyin matching is done by Contacts.distinguish.
		value = value.toUpperCase();
		Vector<ContactInfo> serchResult = new Vector<ContactInfo>();
		Enumeration<ContactInfo> enumContact = contactList.elements();

		while (enumContact.hasMoreElements()) {
			ContactInfo contact = (ContactInfo) enumContact.nextElement();
			String name = contact.contactName;
			String phoneNum = contact.phoneNumber;
			// A contact matches on name, primary number, pinyin or any alternate mobile.
			if (name.contains(value) || phoneNum.contains(value)
					|| Contacts.distinguish(value.toCharArray(), contact.pinYinOfNameArray)
					|| isExistInList(contact.alternateMobiles, value)) {
				serchResult.add(contact);
			}
		}
		return serchResult;
	}

	/**
	 * 
	 * 如果联系人的有副手机号中包含 value则返回true
	 * 
	 * @param list
	 * @param value
	 * @return
	 */
	private boolean isExistInList(ArrayList<String> list, String value) {
		boolean flag = false;
		// Null or empty lists and queries never match.
		if (list == null || list.size() == 0 || value == null || "".equals(value)) {
			return flag;
		}
		for (String str : list) {
			// The loop keeps scanning after a hit, but the result stays true.
			if (str.contains(value)) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void destroy() {
		// The receiver exists only if init ran, so this guard avoids unregistering one that was
		// never registered.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * A first letter and the zero-based data position where that letter's rows begin.
	 */
	public class ContractIndex {
		String ID;
		int position;

		public ContractIndex(String ID, int position) {
			this.ID = ID;
			this.position = position;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	public class GetDataBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the shared scene list and lets senceViewHandler refresh the adapter, filter
			// and index.
			if ("com.calletix.getdatabroastreceive".equals(intent.getAction())) {
				sencecontactList = AddressListI.getSenceContactList();
				Log.i("AddressList", "sencecontactList.size()----" + sencecontactList.size());
				senceViewHandler.sendEmptyMessage(SENCECONTACTS_CHANGED);
			}
		}
	}
}
