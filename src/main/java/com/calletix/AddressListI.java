/*
 * Builds and runs a searchable contact list view that a host embeds through IExternCtrl. The host
 * passes a Handler to setMsgHandler, sends numbered commands to sendMsgToExternCtrl, and gets
 * replies back as small externalCtrlCallback XML strings built by sendMsgToView. Contacts arrive
 * from a Contacts loader through onGetContacts or onLocalGetContacts. They are merged with
 * presence records kept in statusMap (and persisted in SharedPreferences) and with ring data, then
 * split into scene and invite lists that static getters expose. Two background threads drain
 * bounded queues of presence XML and missed-call XML, update the shared contact objects, and
 * broadcast intents when a queue runs empty. init must run before any other call, and
 * setMsgHandler must run before any path that reaches sendMsgToView.
 */
package com.calletix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.tiantianring.IExternCtrl;
import com.huawei.android.tiantianring.MainActivity;
import com.huawei.android.tiantianring.R;
import com.huawei.android.tiantianring.XMPPTool;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Implements the host control contract together with the callbacks from the Contacts loader and
 * the address book sync manager. An instance owns the view tree, the two worker threads and
 * statusMap. The contact, invite, scene and missed-call lists are static, so every instance shares
 * them.
 */
public class AddressListI implements IExternCtrl, ContactsListener,CABListener {

	public static final String TAG = "AddressListI";
	/**
	 * Used only as a viewHandler message id, never as a host command.
	 */
	private static final int CONTACTS_CHANGED = 0;
	/**
	 * Ids in the 1000 and 20000 ranges are commands the host sends to sendMsgToExternCtrl. The
	 * 10000-range ids (CAB_SYNC_*, IS_SHOW_USER_STATUS, IS_CLICK_HELP_VIEW, CONTACTS_INFO) travel
	 * the other way, inside the id element of the callback XML.
	 */
	public static final int CONTACTS_SCENE = 1000;
	public static final int CONTACTS_MISSCALLER = 1001;
	public static final int CONTACTS_INITDATA = 20001;
	/**
	 * Serves both as a host command and as the viewHandler message that only calls
	 * notifyDataSetChanged.
	 */
	public static final int CONTACTS_FLUSHVIEW = 20003;
	public static final int CONTACTS_SYNCHRONIZED = 20004;
	public static final int AUTOSYNC_CONTACTS = 20008;
	public static final int ENTER_CONTACTSINFO = 20006;
	public static final int LEAVE_CONTACTSINFO = 20007;
	public static final int CAB_SYNC_SUCCEED = 10005;
	public static final int CAB_SYNC_FAILED = 10006;
	public static final int CONTACTS_STATUSNAME = 20012;
	public static final int CONTACTS_RINGNAME = 20015;
	// 表示联系人显示彩铃提示框
	public static final int SHOW_DIALOG = 20016;
	// 表示显示提醒引导
	public static final int SHOW_HELP_VIEW = 20017;
	/**
	 * Sent inside the callback XML when the search box gains focus. sendMsgToExternCtrl has no
	 * case for it.
	 */
	private static final String EDITTEXTGETFOCUS = "10003";
	/**
	 * Broadcast after the scene and invite lists are recut.
	 */
	public static final String GETDATABROASTRECEIVE = "com.calletix.getdatabroastreceive";
	/**
	 * Broadcast when the missed-call list or a missed caller's presence has changed.
	 */
	public static final String GETMISSCALLLBROASTRECEIVE = "com.calletix.getmisscallbroastreceive";
	/**
	 * Broadcast once per onGetContacts, before presences are reapplied.
	 */
	public static final String GETCONTACTSBROASTRECEIVE = "com.calletix.getcontactsbroastreceive";
	public static final int IS_SHOW_USER_STATUS = 10013;
	public static final int IS_CLICK_HELP_VIEW = 10014;
	private FrameLayout mReturnView;
	private InputMethodManager imm;
	private TextView mTxtOverlay;
	private ListView mListView;
	private EditText mSearchEditText;
	private AlphaAnimation myAnimation_Alpha;
	AddressListIndexes indexView;
	private TextView notThisContact;
	private Button mClearbutton;
	private AddressAdapter mContractAdaper;
	/**
	 * Latest full list from the Contacts loader. It stays null until the first onGetContacts or
	 * onLocalGetContacts, and syncContacts checks for that null to decide whether to defer a sync.
	 */
	private Vector<ContactInfo> mContactInfoList;
	/**
	 * First-letter index over whatever the adapter currently shows. It is rebuilt on search and
	 * contact changes. Positions are data indices, so the matching ListView row is one higher
	 * because of the header row.
	 */
	private Vector<ContractIndex> mContractIndex;
	private String mCondition;
	public static boolean contactsInited = false;
	private Context context;
	LocalDBOperator db;
	/**
	 * The list the adapter shows. It is either a filtered copy or, when the search box is empty,
	 * the very same Vector as the full list.
	 */
	Vector<ContactInfo> mSearchResultList = new Vector<ContactInfo>();
	/**
	 * Static, so the worker threads and every instance reach the same loader, including its
	 * contactList and mapIdToLsit.
	 */
	private static Contacts contact;
	private Handler handler;
	/**
	 * Outgoing id used to send one contact's JSON details to the host.
	 */
	private int CONTACTS_INFO = 10001;
	// 邀请列表
	private static Vector<ContactInfo> inviteContactList = new Vector<ContactInfo>();
	// 情景列表
	private static  Vector<ContactInfo> senceContactList = new Vector<ContactInfo>();
	// 未接来电列表
	private static Vector<MissCallContactInfo> missCallContactList = new Vector<MissCallContactInfo>();
	// 存放用户在线状态
	public Hashtable<String, PresenceInfo> statusMap = new Hashtable<String, PresenceInfo>();
	// 存放用户上下线信息
	public SharedPreferences share;
	/**
	 * Name of the SharedPreferences file. Each presence XML is stored there under its normalised
	 * number, so statusMap can be rebuilt on the next init.
	 */
	public String statusShare = "statusShare";
	XMPPTool xmpp;
	/**
	 * The XMPP connection is started at most once, and only after contacts (contactsInited) and
	 * init data (initData) have both arrived. These flags guard that start in onGetContacts and in
	 * the CONTACTS_SYNCHRONIZED command.
	 */
	boolean xmppInited = false;
	boolean initData = false;
	private boolean autoSyncContacts = false;
	/**
	 * Set when a sync is requested before any contacts exist. onGetContacts then runs the deferred
	 * sync once and clears the flag.
	 */
	transient private boolean needToSync = false;
	/**
	 * Defaults that init replaces with the real display metrics.
	 */
	public static int	screenWidth = 480;
	public static int	screenHeight = 800;
	

	// save the caller's peopleId when enter the contacts_info page;
	public static long	curPeopleId = -1;
	/**
	 * Set and cleared by the ENTER_CONTACTSINFO and LEAVE_CONTACTSINFO commands. While it is true,
	 * contact reloads and presence updates resend the contact named by curPeopleId.
	 */
	public static boolean	isEnterView = false;
	/**
	 * Static copy of the last list from onGetContacts, returned by getContactList.
	 * onLocalGetContacts does not update it.
	 */
	private static Vector<ContactInfo>	contactsList;

	// 存放xmppPresence更新
	ArrayBlockingQueue<String> xmppQueue = new ArrayBlockingQueue<String>(2000);
	// 存放notify更新
	ArrayBlockingQueue<String> notifyQueue = new ArrayBlockingQueue<String>(
			2000);

	/**
	 * Loop flag for both worker threads. It is checked only between items, so destroy also
	 * interrupts the threads to wake them from a blocking take().
	 */
	private boolean isStart = true;
	/**
	 * Static scene status names filled from CONTACTS_STATUSNAME JSON. A repeated key overwrites
	 * the earlier value.
	 */
	public static HashMap<String,String> statusName = new HashMap<String,String>();
	/**
	 * Ring data keyed by phone number. Each CONTACTS_RINGNAME message replaces the whole map.
	 */
	private HashMap<String, ContactsRingContent> ringContentMap = new HashMap<String, ContactsRingContent>();

	/**
	 * Static default that a non-empty countrycode from the init data overrides.
	 */
	public static String countryCode = "86";
	public static InitDataInfo info;
	private AddressListSyncManager  addressListSyncManager;
	private Thread xmppHandlerThread;
	private Thread notifyHandlerThread;
	/**
	 * Checkbox state for the alert dialog. "1" goes with the unselected image and "0" with the
	 * selected one. The value is kept on the instance, so it carries over to the next dialog.
	 */
	public String isCheckAwake = "1";

	
	/**
	 * Order matters here. db and share must exist before initStatusMap reads the stored presences,
	 * and statusMap must be filled before queryMissCallerList is given it. The Contacts loader is
	 * created and started before the threads and the observer registration, because both reach it
	 * through the static contact field.
	 */
	@Override
	public void init(Context context) {
		this.context = context;
		db = LocalDBOperator.getInstance(this.context);
		share = this.context.getSharedPreferences(statusShare,
				Context.MODE_PRIVATE);
		initView();
		initStatusMap();
		// Replaces the static missed-call list with the one stored in the database, passing the
		// presence map that was just rebuilt.
		missCallContactList = db.queryMissCallerList(this.context, statusMap);
		Log.i(TAG, "statusMap.size---" + statusMap.size()
				+ "--missCallContactList.size---" + missCallContactList.size());

		contact = new Contacts(this.context, this);
		contact.start();
		mContractIndex = new Vector<ContractIndex>();
		// Stores the real pixel size of the default display in the static fields, overwriting the
		// 480x800 defaults.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		 // Both threads start here and block right away on their empty queues.
		 xmppHandlerThread = new XmppHandlerThread();
		 xmppHandlerThread.start();
		 notifyHandlerThread = new NotifyHandlerThread();
		 notifyHandlerThread.start();
		 registerContactsObserver();
		 
	}

	/**
	 * Shows a help dialog whose image is placed at absolute pixel coordinates that the
	 * SHOW_HELP_VIEW command supplies. Tapping the image and tapping the button do the same thing:
	 * report IS_CLICK_HELP_VIEW with empty content and dismiss the dialog.
	 */
	protected void showHelpView(int left, int top, int width, int height) {
		final Dialog helpDlg = new Dialog(context, R.style.helpdialog);
		LayoutInflater inflater = LayoutInflater.from(context);  
		AbsoluteLayout layout = (AbsoluteLayout) inflater.inflate(
	    	      R.layout.help_popup_view, null); 
		helpDlg.setContentView(layout);
		ImageView dialogImg = (ImageView) helpDlg
				.findViewById(R.id.imageView1);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, left, top);
		dialogImg.setLayoutParams(lp);
		Resources res = context.getResources();
		Drawable srcDrawable = res.getDrawable(R.drawable.help_en);
		Drawable defaultDrawable = srcDrawable;
		Locale locale = Locale.getDefault();
		// Uses the Chinese image when the default locale's language is "zh" (compared
		// case-insensitively) and the English image for every other language.
		if (locale.getLanguage().equalsIgnoreCase("zh")) {
			defaultDrawable = res.getDrawable(R.drawable.help);
		}
		dialogImg.setImageDrawable(defaultDrawable);
		dialogImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsgToView(IS_CLICK_HELP_VIEW, "");
				helpDlg.dismiss();
			}
		});
		Button helpOkButton = (Button) helpDlg
				.findViewById(R.id.button1);
		
		helpOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsgToView(IS_CLICK_HELP_VIEW, "");
				helpDlg.dismiss();
				
			}
		});
		helpDlg.show();
		
	}

	/**
	 * Every path through the dialog reports IS_SHOW_USER_STATUS with content "button,checkbox".
	 * Enter sends "0," and cancel sends "1,", each followed by isCheckAwake. For example, cancel
	 * with the box ticked sends "1,0".
	 */
	protected void showDialog() {
		Log.i(TAG, "---showDialog---");
		final Dialog dialog = new Dialog(context,R.style.alertdialog);
		LayoutInflater inflater = LayoutInflater.from(context);  
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.alert_dialog, null); 
		dialog.setContentView(layout);
		
		final ImageView isCheck = (ImageView) layout.findViewById(R.id.dialogCheck);
		final TextView checkText = (TextView)layout.findViewById(R.id.dialogCheckText);
		// Flips the image and the stored value together. The image and its label share this
		// listener, so tapping either one toggles the state.
		View.OnClickListener checkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("0".equals(isCheckAwake)){
					isCheck.setImageResource(R.drawable.contacts_bind_unselect);
					isCheckAwake = "1";
				}else{
					isCheck.setImageResource(R.drawable.contacts_bind_select);
					isCheckAwake = "0";
				}
				
				
			}
		};
		isCheck.setOnClickListener(checkListener);
		checkText.setOnClickListener(checkListener);
		Button dialogEnter = (Button) layout.findViewById(R.id.dialogenter);
		Button dialogCancel = (Button) layout.findViewById(R.id.dialogCancel);
		dialogEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String isCheckAwakeValu = "0"+","+isCheckAwake;
				sendMsgToView(IS_SHOW_USER_STATUS, isCheckAwakeValu);
				dialog.dismiss();
			}
		});
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String isCheckAwakeValu = "1"+","+isCheckAwake;
				sendMsgToView(IS_SHOW_USER_STATUS, isCheckAwakeValu);
				dialog.dismiss();
			}
		});
		

		dialog.show();
		
	}

	public void registerContactsObserver() {
		contact.registerContactsObserver();
	}

	public void unRegisterContactsObserver() {
		contact.unRegisterContactsObserver();
	}

	/**
	 * Rebuilds statusMap from every stored presence XML. A SAX error is only logged, and whatever
	 * the handler collected is still used. Entries that yield no PresenceInfo or no from value are
	 * skipped. Map keys are the from value normalised by Contacts.getCountryCodeNum, not the
	 * preference keys themselves.
	 */
	private void initStatusMap() {
		Map<String, ?> map = share.getAll();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			if (map.get(key) != null) {
				PresenceXmlHandler mPresenceXmlHandler = new PresenceXmlHandler();
				try {
					// The cast expects String values, which is how the presence thread writes them
					// with putString.
					Xml.parse((String) map.get(key), mPresenceXmlHandler);
				} catch (SAXException e) {
					Log.e(TAG, "SAXException-----" + e.toString());
				}
				PresenceInfo info = mPresenceXmlHandler.getPresenceInfo();
				if(info == null){
					continue;
				}
				if (info.getFrom() != null) {
					statusMap.put(Contacts.getCountryCodeNum(info.getFrom()), info);
				}
			}
		}
	}

	/**
	 * Builds the whole view tree in code. A FrameLayout holds the ListView (whose header row is
	 * the search box group), the letter index strip on the right, a centred loading or no-result
	 * message, and a large letter overlay shown while the index is dragged. When context is null
	 * nothing is built, and every view field stays null.
	 */
	private void initView() {
		Log.d(TAG, "initView");

		if (null != context) {
			imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 创建富于编译容器layout
			RelativeLayout relativeLayout = new RelativeLayout(context);
			// Insets the search group inside its header row: 15dp on the left, 30dp on the right,
			// 5dp top and bottom.
			relativeLayout.setPadding(DensityUtil.dip2px(context, 15),
					DensityUtil.dip2px(context, 5),
					DensityUtil.dip2px(context, 30),
					DensityUtil.dip2px(context, 5));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,DensityUtil.dip2px(context, 32));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			/**
			 * 创建编辑框
			 **/
			mSearchEditText = new EditText(context);
			mSearchEditText.setSingleLine(true);
			mSearchEditText.setLayoutParams(layoutParams);
			mSearchEditText.setTextColor(Color.BLACK);
			mSearchEditText.setTextSize(16);
			mSearchEditText.setHint(R.string.contacts_search);
			mSearchEditText.setHintTextColor(Color.GRAY);
			// Stops the soft keyboard from replacing the list with a full-screen extract editor in
			// landscape.
			mSearchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			Bitmap bitmap = GetImageRouseTools.GetImageSource(context, R.drawable.contacts_left_srch);
			mSearchEditText.setBackgroundDrawable(GetImageRouseTools.GetImageDrawable(context, R.drawable.contacts_editbackground));
			
			// Id 1 is the anchor that the search icon and the clear button align to through their
			// ALIGN_TOP, ALIGN_LEFT, ALIGN_RIGHT and ALIGN_BOTTOM rules.
			mSearchEditText.setId(1);

			// Pads both sides by the icon bitmap width plus 5. This keeps typed text from running
			// under the search icon on the left or the clear button on the right.
			mSearchEditText.setPadding(bitmap.getWidth() + 5, 0,
					bitmap.getWidth() + 5, 0);
			mSearchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit filters again from the loader's full contact.contactList, not
					// from the previous results, so deleting characters widens the matches again.
					mCondition = s.toString();
					if (mCondition != null && !"".equals(mCondition)) {
						// 如果搜索框不为空
						mSearchResultList = contact.getListByValue(
								contact.contactList, mCondition);
						mContractAdaper.setData(mSearchResultList);
						if (mClearbutton.getVisibility() != View.VISIBLE) {
							mClearbutton.setVisibility(View.VISIBLE);
						}
					} else {

						// 如果搜索框为空
						indexView.setNotVisible(true);
						notThisContact.setVisibility(View.INVISIBLE);
						mSearchResultList = contact.contactList;
						mContractAdaper.setData(mSearchResultList);
						if (mClearbutton.getVisibility() != View.INVISIBLE) {
							mClearbutton.setVisibility(View.INVISIBLE);
						}
					}

					// The index is rebuilt only when something is shown. When no contact matches,
					// the previous mContractIndex stays in place.
					isShowDialog(mContractAdaper.getData());
					if (mContractAdaper.getData().size() > 0) {
						mContractIndex = getContractIndex(mContractAdaper
								.getData());
					}
					mContractAdaper.notifyDataSetChanged();
					// Row 0 is the search header, so the list jumps back to the top after each
					// edit.
					mListView.setSelection(0);

				}
			});
			/**
			 * 增加编辑框焦点监听类
			 **/
			mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// 得到焦点
					if (hasFocus) {
						Log.i(TAG, "edittext get focus-----");
						// Builds the same externalCtrlCallback shape as sendMsgToView, but with
						// the string id and empty content. It relies on setMsgHandler having been
						// called first.
						Message message = handler.obtainMessage();
						message.obj = "<externalCtrlCallback><id>"
								+ EDITTEXTGETFOCUS + "</id><content></content></externalCtrlCallback>";
						handler.sendMessage(message);
						}
					}
			});

			/**
			 * 添加搜索标示图片
			 **/
			RelativeLayout.LayoutParams Imagelayout = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 28), 
					DensityUtil.dip2px(context, 28));
			// All four rules refer to id 1, the search box, so the icon sits inside its left edge.
			Imagelayout.addRule(RelativeLayout.ALIGN_TOP, 1);
			Imagelayout.addRule(RelativeLayout.ALIGN_LEFT, 1);
			Imagelayout.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
			Imagelayout.addRule(RelativeLayout.CENTER_VERTICAL);
			Imagelayout.setMargins(DensityUtil.dip2px(context, 3), 
					DensityUtil.dip2px(context, 3), 0, DensityUtil.dip2px(context, 3));
			ImageView searchImage = new ImageView(context);
			searchImage.setLayoutParams(Imagelayout);
			searchImage.setImageResource(R.drawable.contacts_left_srch);

			/**
			 * 创建清除EditBox的button
			 **/
			RelativeLayout.LayoutParams layoutButton = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 25),
					DensityUtil.dip2px(context, 25));
			layoutButton.addRule(RelativeLayout.ALIGN_TOP, 1);
			layoutButton.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			layoutButton.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
			layoutButton.addRule( RelativeLayout.CENTER_VERTICAL);
			layoutButton.setMargins(0,DensityUtil.dip2px(context, 3), 
					DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
			mClearbutton = new Button(context);
			mClearbutton.setLayoutParams(layoutButton);
			// The clear button stays hidden until text exists. Tapping it hides the button and
			// empties the text, and afterTextChanged then restores the full list.
			mClearbutton.setVisibility(View.INVISIBLE);
			mClearbutton.setBackgroundResource(R.drawable.contacts_deletelogo);
			mClearbutton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View clearView) {
					clearView.setVisibility(View.INVISIBLE);
					mSearchEditText.setText("");
				}
			});
			/**
			 * 将搜索框，搜索图标,清除button加载到编译容器layout
			 **/
			relativeLayout.addView(mSearchEditText);
			relativeLayout.addView(searchImage);
			relativeLayout.addView(mClearbutton);
			/**
			 * 初始化并添加联系人列表到主Viw
			 **/
			mListView = new ListView(context);
			LinearLayout.LayoutParams parasm = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mListView.setLayoutParams(parasm);
			// A transparent cache colour hint keeps scrolling from painting a solid background
			// over the list.
			mListView.setCacheColorHint(0);
			mListView.setDivider(new ColorDrawable(Color.WHITE));
			mListView.setDividerHeight(DensityUtil.dip2px(context, 2));
			// The header takes position 0, which is why the click handler subtracts one and the
			// index lookups add one.
			mListView.addHeaderView(relativeLayout);
			mListView.setBackgroundColor(Color.parseColor("#EDEADB"));
			mContractAdaper = new AddressAdapter(context);
			mListView.setAdapter(mContractAdaper);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {

					System.out.println("sendMessage---------------");
					// Position 0 is the search header, which has no contact behind it.
					if (handler != null && position > 0) {

						// 列表第0行为搜索框，数据下标需减一
						ContactInfo contactInfo = (ContactInfo) mContractAdaper.getData().get(position-1);
						// Remembered so that onGetContacts and the presence thread can resend this
						// contact's details while the host shows its info page.
						curPeopleId = contactInfo.peopleId;
						String json = getJsonString(contactInfo);
						clearSearchEditBoxFocus();
						sendMsgToView(CONTACTS_INFO, json);

					}
				}
			});

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Any scroll state change hides the soft keyboard and drops focus from the
					// search box.
					clearSearchEditBoxFocus();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			/**
			 * 添加中文提示logo
			 **/
			FrameLayout.LayoutParams Txtlayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			Txtlayout.gravity = Gravity.CENTER;
			mTxtOverlay = new TextView(context);
			mTxtOverlay.setLayoutParams(Txtlayout);
			mTxtOverlay.setTextColor(Color.WHITE);
			mTxtOverlay.setTextSize(52);
			mTxtOverlay.getPaint().setFakeBoldText(true);
			mTxtOverlay.setGravity(Gravity.CENTER);
			mTxtOverlay.setBackgroundResource(R.drawable.contacts_search3);
			mTxtOverlay.setVisibility(View.INVISIBLE);
			// A 600 ms fade from opaque to transparent, played on the overlay when an index drag
			// ends.
			myAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
			myAnimation_Alpha.setDuration(600);
			/**
			 * 添加索引条View
			 **/
			indexView = new AddressListIndexes(context);
			FrameLayout.LayoutParams indexViewLayout = new FrameLayout.LayoutParams(
					DensityUtil.dip2px(context, 32), FrameLayout.LayoutParams.FILL_PARENT);
			indexViewLayout.gravity = Gravity.RIGHT;
			indexView.setLayoutParams(indexViewLayout);
			indexView
					.setOnScrollMoveListener(new AddressListIndexes.OnscrollMoveEvent() {

						// 索引拖动监听事件
						@Override
						public void onScrollMove(char key) {
							// 判断拖动索引区内是否有效
							if ((key >= 'A' && key <= 'Z') || key == '#') {
								// A letter or '#' shows the overlay and jumps to the first
								// matching index entry.
								String keyChar = Character.toString(key);
								mTxtOverlay.setText(keyChar);
								mTxtOverlay.setVisibility(View.VISIBLE);
								// 获得当前字母索引下第一位联系人
								int index = getIndex(keyChar, -1 - 1);
								// getIndex returns the default passed in, -2, when nothing
								// matches, and in that case the list stays where it is. For
								// example, dragging to 'Q' with no Q entry but an 'R' entry at
								// data index 7 selects row 8.
								if (index != -1 - 1) {
									mListView.setSelection(index);
								}
							} else if (key == '@') {

								// '@' hides the overlay and returns to row 0, the search header.
								mTxtOverlay.setVisibility(View.INVISIBLE);
								mListView.setSelection(0);

							} else {

								// Any other key shows "A" and selects row 1, the first contact
								// row.
								mTxtOverlay.setText("A");
								mTxtOverlay.setVisibility(View.VISIBLE);
								mListView.setSelection(1);
							}
						}

						// 拖动索引区后事件
						@Override
						public void onScrollTouchEnd() {
							// The overlay fades only if it is showing. Setting it invisible right
							// after starting the fade keeps it hidden once the animation ends.
							if (mTxtOverlay.isShown()) {
								mTxtOverlay.startAnimation(myAnimation_Alpha);
								mTxtOverlay.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onScrollTouchDown() {

							// Dropping the animation on touch down stops a fade still running from
							// the last drag from hiding the overlay during the new one.
							mTxtOverlay.setAnimation(null);
						}

					});
			/**
			 * 初始化主ViwLayout并将mListView,indexView,mTxtOverlay加入到主viw
			 **/
			mReturnView = new FrameLayout(context);
			mReturnView.setBackgroundColor(Color.parseColor("#EDEADB"));
			// 创建富于编译容器layout
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			FrameLayout.LayoutParams notContactLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			notContactLayout.gravity = Gravity.CENTER;
			notThisContact = new TextView(context);
			notThisContact.setLayoutParams(Txtlayout);
			notThisContact.setTextColor(Color.BLACK);
			notThisContact.setTextSize(18);
			notThisContact.setGravity(Gravity.CENTER);
			notThisContact.setBackgroundColor(Color.parseColor("#EDEADB"));

			// On first init no contacts exist yet, so the loading text shows and the index strip
			// is switched off until contacts arrive.
			if (mContactInfoList == null) {
				notThisContact.setText(R.string.contacts_load);
				notThisContact.setVisibility(View.VISIBLE);
				indexView.setNotVisible(false);
			} else {
				isShowDialog(mContactInfoList);
			}

			// FrameLayout draws children in the order they are added, so the message and then the
			// letter overlay draw above the list and the index strip.
			linearLayout.addView(mListView);
			mReturnView.addView(linearLayout);
			mReturnView.addView(indexView);
			mReturnView.addView(notThisContact);
			mReturnView.addView(mTxtOverlay);
		}
		

	}

	/**
	 * Hides the soft keyboard for the search box window and removes the box's focus.
	 */
	private void clearSearchEditBoxFocus() {
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		mSearchEditText.clearFocus();
	}

	/**
	 * Switches the centred message and the index strip from the size of the list shown. An empty
	 * list replaces any loading text with the no-result text.
	 */
	public void isShowDialog(Vector<ContactInfo> vector) {
		// 如果搜索结果为空
				if (vector.size() == 0) {
					notThisContact.setText(R.string.contacts_notthiscontact);
					notThisContact.setVisibility(View.VISIBLE);
					indexView.setNotVisible(false);
				} else {
					notThisContact.setVisibility(View.INVISIBLE);
					indexView.setNotVisible(true);
				}
			}

	/**
	 * Returns {"phones":[...],"name":...}. The first phone entry is the primary number, and one
	 * entry follows for each alternate mobile. Each entry has phoneNum (normalised), phoneNumShow
	 * (as stored), scenstatusId and scenstatus when a scene id exists, and ringContents when any
	 * ring was found. If a JSONException occurs, the partly built object is still returned.
	 */
	public String getJsonString(ContactInfo contactInfo) {

		JSONObject contactInfoJson = new JSONObject();
		try {
			JSONArray phonesJson = new JSONArray();
			JSONObject contactPhoneJson = new JSONObject();
			JSONArray ringJson = new JSONArray();

			// For the primary number the presence comes from curPresenceInfo. Alternates are
			// looked up further down in getSceneStatusMap by their normalised number.
			PresenceInfo presenceInfo = contactInfo.getCurPresenceInfo();
			if (presenceInfo != null) {

				if (presenceInfo.getRingContent() != null
						&& presenceInfo.getRingContent().size() > 0) {
					int ringSize = presenceInfo.getRingContent().size();
					for (int i = 0; i < ringSize; i++) {
						Ringcontent ringContent = (Ringcontent) presenceInfo.getRingContent()
								.get(i);
						// Ring items with a null or empty id are left out of the JSON.
						if(ringContent.getId() == null || "".equals(ringContent.getId())){
							continue;
						}else{
							JSONObject ringContentJson = new JSONObject();
							ringContentJson.put("id",
									ringContent.getId() == null ? ""
											: ringContent.getId());
							ringContentJson
									.put("name", ringContent.getName() == null ? ""
											: ringContent.getName());
							ringContentJson.put("singer",
									ringContent.getSinger() == null ? ""
											: ringContent.getSinger());
							ringContentJson.put("provider",
									ringContent.getProvider() == null ? ""
											: ringContent.getProvider());

							ringJson.put(ringContentJson);
							
						}
					}

				}

				// The scene status name defaults to "" but is written only when a scene id is
				// present.
				if (presenceInfo.getScenestatusId() != null) {
					contactPhoneJson.put("scenstatusId",
							presenceInfo.getScenestatusId());
					contactPhoneJson
							.put("scenstatus",
									presenceInfo.getScenestatusName() == null ? ""
											: presenceInfo.getScenestatusName());

				}

			}
			
			// Adds the ring entry that updateRingContent stored for this number, after the rings
			// taken from the presence.
			if (contactInfo.ringContentMap
					.containsKey(contactInfo.formatPhoneNumber)) {
				ContactsRingContent contactsRingContent = contactInfo.ringContentMap
						.get(contactInfo.formatPhoneNumber);
				JSONObject ringContentJson = getRingContentJson(contactsRingContent);
				if (ringContentJson != null) {
					ringJson.put(ringContentJson);
				}
			}

			// The ringContents key is left out entirely when no ring was collected.
			if (ringJson.length() > 0) {
				contactPhoneJson.put("ringContents", ringJson);
			}
			contactPhoneJson.put("phoneNum", contactInfo.formatPhoneNumber);
			contactPhoneJson.put("phoneNumShow", contactInfo.phoneNumber);
			phonesJson.put(contactPhoneJson);



			ArrayList<String> alternateMobiles = contactInfo.alternateMobiles;
			Hashtable<String, PresenceInfo> presenceMap = contactInfo
					.getSceneStatusMap();
			// Each alternate gets its own phone entry. The raw mobile is shown, and its normalised
			// form is used both as phoneNum and for the map lookups.
			for (String mobile : alternateMobiles) {
				JSONObject phoneJson = new JSONObject();
				JSONArray ringContentsJson = new JSONArray();
				String formatMobile = Contacts.getCountryCodeNum(mobile);
				if (presenceMap.containsKey(formatMobile)) {
					PresenceInfo presenceInfo_mobile = presenceMap.get(formatMobile);
					if (presenceInfo_mobile != null) {

						if (presenceInfo_mobile.getRingContent() != null
								&& presenceInfo_mobile.getRingContent().size() > 0) {
							int ringSize = presenceInfo_mobile.getRingContent()
									.size();
							for (int i = 0; i < ringSize; i++) {
								Ringcontent ringContent = (Ringcontent) presenceInfo_mobile
										.getRingContent().get(i);
								if(ringContent.getId() == null || "".equals(ringContent.getId())){
									continue;
								}else{
									JSONObject ringContentJson = new JSONObject();
									ringContentJson
											.put("name",
													ringContent.getName() == null ? ""
															: ringContent
																	.getName());
									ringContentJson
											.put("id",
													ringContent.getId() == null ? ""
															: ringContent
																	.getId());
									ringContentJson
									.put("singer",ringContent.getSinger() == null ? ""
											: ringContent.getSinger());
									ringContentJson
											.put("provider",
													ringContent.getProvider() == null ? ""
															: ringContent
																	.getProvider());
									ringContentsJson.put(ringContentJson);
								}
							}
						}
						if (presenceInfo_mobile.getScenestatusId() != null) {
							phoneJson.put("scenstatusId",
									presenceInfo_mobile.getScenestatusId());
							phoneJson.put("scenstatus",
									presenceInfo_mobile.getScenestatusName() == null ? ""
											: presenceInfo_mobile
													.getScenestatusName());

						}
					}

				}
				if (contactInfo.ringContentMap
						.containsKey(formatMobile)) {
					ContactsRingContent contactsRingContent = contactInfo.ringContentMap
							.get(formatMobile);
					JSONObject ringContentJson = getRingContentJson(contactsRingContent);
					if (ringContentJson != null) {
						ringContentsJson.put(ringContentJson);
					}
				}
				if (ringContentsJson.length() > 0) {
					phoneJson.put("ringContents", ringContentsJson);
				}
				phoneJson.put("phoneNum", formatMobile);
				phoneJson.put("phoneNumShow", mobile);
				phonesJson.put(phoneJson);
			}

			contactInfoJson.put("phones", phonesJson);
			contactInfoJson.put("name", contactInfo.getContactName());
		} catch (JSONException e) {
			Log.e(TAG, "JSONException----" + e.toString());
		}
		return contactInfoJson.toString();

	}
	
	/**
	 * Maps a stored ring to the JSON ring shape: tonecode becomes id, tonename becomes name, and
	 * provider is copied. singer is always "", and null fields become "". It returns null for null
	 * input or a JSON failure, and both callers then skip the entry.
	 */
	private JSONObject getRingContentJson(
			ContactsRingContent contactsRingContent) {
		JSONObject ringContentJson = null;
		if(contactsRingContent != null){
			ringContentJson = new JSONObject();
			try {
				ringContentJson.put("id",
						contactsRingContent.getTonecode() == null ? ""
								: contactsRingContent.getTonecode());
				ringContentJson.put("name",
						contactsRingContent.getTonename() == null ? ""
								: contactsRingContent.getTonename());
				ringContentJson.put("singer","");
				ringContentJson.put("provider",
						contactsRingContent.getProvider() == null ? ""
								: contactsRingContent.getProvider());
			} catch (JSONException e) {
				ringContentJson = null;
			}
			
		}
		return ringContentJson;
	}

	/**
	 * Returns null if init ran without a context, because initView then built nothing.
	 */
	@Override
	public View getCtrlView() {
		return mReturnView;
	}

	@Override
	public void setMsgHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Called by the Contacts loader with a freshly read list. It publishes the list and asks
	 * viewHandler to rebind. It reapplies every stored presence and ring, marks contactsInited,
	 * recuts the scene and invite lists and broadcasts. If the host's info page is open, it
	 * resends that contact. Finally it may start XMPP and then runs a sync, or one sync that was
	 * deferred earlier.
	 */
	@Override
	public void onGetContacts(Vector<ContactInfo> contacts) {
		Log.d(TAG, "onGetContacts,autoSyncContacts:"+autoSyncContacts+",needToSync:"+needToSync);
		this.mContactInfoList = contacts;
		contactsList = contacts;
		context.sendBroadcast(new Intent(GETCONTACTSBROASTRECEIVE));
		// Posting to viewHandler moves the adapter work onto the looper thread that viewHandler
		// was created on.
		viewHandler.sendEmptyMessage(CONTACTS_CHANGED);
		// Applies every presence in statusMap to the delivered list, so scene and ring state
		// survive a reload of the contacts.
		for (Enumeration<PresenceInfo> e = statusMap.elements(); e
				.hasMoreElements();) {
			PresenceInfo presence = e.nextElement();
			updateContactsSenceStatus(mContactInfoList, presence);

		}
		if(!ringContentMap.isEmpty()){
			updateRingContent();
		}
		contactsInited = true;
		viewHandler.sendEmptyMessage(CONTACTS_FLUSHVIEW);
		cutContactsList();
		context.sendBroadcast(new Intent(GETDATABROASTRECEIVE));
		if(isEnterView && curPeopleId !=-1){
			Log.i(TAG,"onGetContacts----peopleId---" + curPeopleId);
			// mapIdToLsit maps a peopleId to its index in the list. The index is checked against
			// the list size before use.
			Integer temp = contact.mapIdToLsit.get(curPeopleId);
			if(temp!=null){
				int index = temp.intValue();
				if(index < mContactInfoList.size()){
				ContactInfo contactInfo = mContactInfoList.get(index);
				String json = getJsonString(contactInfo);
				sendMsgToView(CONTACTS_INFO, json);
				}else{
					Log.e(TAG, "mapIdToLsit data is uniform---"+index);
				}
			}
		}
		
		// All four flags must hold. This is the only place where autoSyncContacts also gates the
		// XMPP start.
		if (!xmppInited && contactsInited && initData && autoSyncContacts) {
			Log.i(TAG, "XmppThread start");
			xmppInited = true;
			xmpp = MainActivity.getXmppTool();
			xmpp.InitServerInfo(info.getMsisdn(), info.getPassword(), info.getIm_host(), Integer
					.parseInt(info.getIm_port()), false);
			
		}
		// With automatic sync on, every load is synced. Otherwise a load syncs only when an
		// earlier request was deferred.
		if(autoSyncContacts){
			syncContacts();
		}
		else{
			if(needToSync){
				syncContacts();
				needToSync = false;
			}
		}
		

	}

	/**
	 * Splits the contacts: a contact with a current presence, or with any alternate-number scene
	 * status, goes to the scene list, and every other contact goes to the invite list. New Vectors
	 * are assigned rather than cleared, so a caller that still holds the previous Vector from a
	 * getter keeps the old contents.
	 */
	private void cutContactsList() {
		senceContactList = new Vector<ContactInfo>();
		inviteContactList = new Vector<ContactInfo>();
		if (mContactInfoList != null) {
			for (ContactInfo contactInfo : mContactInfoList) {
				if (contactInfo.getCurPresenceInfo() != null
						|| contactInfo.getSceneStatusMap().size() > 0) {
					senceContactList.add(contactInfo);
				} else {
					inviteContactList.add(contactInfo);
				}
			}
		}

	}

	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONTACTS_CHANGED:
				Log.d(TAG, "CONTACTS_CHANGED");
				// Keeps the current search filter when contacts change, applying it to the new
				// list.
				if (null != mSearchEditText && null != mSearchEditText.getText() && !"".equals(mSearchEditText.getText().toString())) {
					mSearchResultList = contact.getListByValue(mContactInfoList, mSearchEditText.getText().toString());
					mContractAdaper.setData(mSearchResultList);
				} else {
					mSearchResultList = mContactInfoList;
					mContractAdaper.setData(mContactInfoList);
				}
				// notThisContact is null when initView built nothing.
				if (notThisContact != null) {
					isShowDialog(mContractAdaper.getData());
				}
				mContractIndex = getContractIndex(mContractAdaper.getData());
				mContractAdaper.notifyDataSetChanged();
				break;

			case CONTACTS_FLUSHVIEW:
				mContractAdaper.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Wraps the id and the content into the callback XML and hands it to the host handler. The
	 * content goes in verbatim. For example, id 10005 with "ok" gives
	 * <externalCtrlCallback><id>10005</id><content>ok</content></externalCtrlCallback>.
	 */
	public void sendMsgToView(int id, String msg) {
		Message message = handler.obtainMessage();
		Log.i(TAG, "sendMsgToView---congtent---------" + msg);
		message.obj = "<externalCtrlCallback><id>" + id + "</id><content>"
				+ msg + "</content></externalCtrlCallback>";
		handler.sendMessage(message);

	}

	public void onGetInitDataInfo(InitDataInfo initDataInfo) {
		StringBuffer cabAddr = new StringBuffer();
		cabAddr.append("http://").append(initDataInfo.getCabhost());
		if(!TextUtils.isEmpty(initDataInfo.getCabport())){
			cabAddr.append(":").append(initDataInfo.getCabport());
		}
		Log.d(TAG, "cabAdderss:"+cabAddr.toString());
		addressListSyncManager = 
			AddressListSyncManager.getInstance(context, cabAddr.toString(), initDataInfo.getMsisdn());
		addressListSyncManager.registerCABListener(AddressListI.this);
	}

	/**
	 * Dispatches host commands. Presence and missed-call XML are only queued here and parsed on
	 * the worker threads. The other commands act directly.
	 */
	@Override
	public void sendMsgToExternCtrl(int msgId, String msg) {
		switch (msgId) {
		case CONTACTS_SCENE:
			try {
				// put blocks the caller while 2000 items are already waiting.
				xmppQueue.put(msg);
			} catch (InterruptedException e) {
				Log.e(TAG, "XMPP InterruptedException");
			}
			break;
		case CONTACTS_MISSCALLER:
			try {
				notifyQueue.put(msg);
			} catch (InterruptedException e) {
				Log.e(TAG, "notify InterruptedException");
			}
			break;
		// Expects resp with updateflag, countrycode and esgaddress, and a content object holding
		// invitesms, totalinvitesms, crbtservice, snsservice and account. Any missing key throws
		// JSONException before initData is set, so nothing is applied.
		case CONTACTS_INITDATA:
			try {
				JSONObject initJson = new JSONObject(msg);
				JSONObject respJson = initJson.getJSONObject("resp");
				JSONObject msgJson = respJson.getJSONObject("content");
				JSONObject crbtServiceJson = msgJson
						.getJSONObject("crbtservice");
				JSONObject snsServiceJson = msgJson
						.getJSONObject("snsservice");
				JSONObject accountJson = msgJson.getJSONObject("account");
				info = new InitDataInfo();
				info.setUpdateflag(respJson.getString("updateflag"));
				info.setUsability(crbtServiceJson.getString("usability"));
				info.setProvider(crbtServiceJson.getString("provider"));
				info.setUserstatus(crbtServiceJson.getString("userstatus"));
				info.setProvince(crbtServiceJson.getString("province"));

				info.setInvitesms(msgJson.getString("invitesms"));
				info.setCabhost(snsServiceJson.getString("cabhost"));
				info.setCabport(snsServiceJson.getString("cabport"));
				info.setIm_host(snsServiceJson.getString("imhost"));
				// The IM port is read from the key "import".
				info.setIm_port(snsServiceJson.getString("import"));
				info.setTotalinvitesms(msgJson.getString("totalinvitesms"));

				info.setPassword(accountJson.getString("password"));
				info.setMsisdn(accountJson.getString("msisdn"));

				String tempCountryCode = respJson.getString("countrycode");
				// Only a non-empty country code replaces the static default.
				if (tempCountryCode != null && !"".equals(tempCountryCode)) {
					info.setCountryCode(tempCountryCode);
					countryCode = tempCountryCode;
				}
				
				// Appends "updateaddressbook.do?sid=" and the URL-encoded value from
				// Tools.getIMSI. If that value is null, string concatenation appends the text
				// "null".
				String esgadress = respJson.getString("esgaddress") + "updateaddressbook.do?sid=";
				String sid = Tools.getIMSI(context);
				if (sid != null) {
					sid = URLEncoder.encode(sid);
				}else{
					Log.e(TAG, "sid is null...");
				}
				esgadress = esgadress + sid;
				info.setEsgaddress(esgadress);
				// initData is set before the sync manager is built, so the XMPP guards see it as
				// soon as this call returns.
				initData = true;
				onGetInitDataInfo(info);
				// Both the try and the catch end in break, so this case never falls through into
				// CONTACTS_FLUSHVIEW.
				break;

			} catch (JSONException e) {
				Log.e(TAG, "------JSONException------");
				e.printStackTrace();
				break;
			}
		case CONTACTS_FLUSHVIEW:
			viewHandler.sendEmptyMessage(CONTACTS_FLUSHVIEW);
			// Also records a fixed diagnostic string through sWriteInfo.
			com.huawei.android.tiantianring.Contacts.instance.sWriteInfo("AddressAdapter:--CONTACTS_FLUSHVIEW--20003".getBytes());
			break;
		case CONTACTS_SYNCHRONIZED:
			Log.d(TAG, "get command to sync contacts.20004");
			// The same start guard as in onGetContacts, but without the autoSyncContacts
			// condition.
			if (!xmppInited && contactsInited && initData) {
				Log.i(TAG, "XmppThread start");
				xmppInited = true;
				xmpp = MainActivity.getXmppTool();
				xmpp.InitServerInfo(info.getMsisdn(), info.getPassword(), info.getIm_host(), Integer
						.parseInt(info.getIm_port()), false);
				
			}
			// Turning automatic sync on here also makes every later contact load sync.
			autoSyncContacts = true;
			syncContacts();
			break;
		case ENTER_CONTACTSINFO:
			isEnterView = true;
			break;
		case LEAVE_CONTACTSINFO:
			isEnterView = false;
			break;
		case AUTOSYNC_CONTACTS:
			autoSyncContacts = true;
			break;
		case CONTACTS_STATUSNAME:
			try {
				// Copies each key and value of a flat JSON object into statusName. A parse error
				// is logged, and the refresh is still requested.
				JSONObject statusJson = new JSONObject(msg);
				Iterator<String> keys = statusJson.keys();
				while(keys.hasNext()){
					String key = keys.next();
					statusName.put(key,statusJson.getString(key));
				}
			} catch (JSONException e) {
			Log.e(TAG, "------statusName:JSONException------");
			}
			viewHandler.sendEmptyMessage(CONTACTS_FLUSHVIEW);
			break;
		case CONTACTS_RINGNAME:
			Log.i(TAG, "contacts_ringname-----"+msg);
			ContactsRingXmlHandler mRingXmlHandler = new ContactsRingXmlHandler();
			try {
				Xml.parse(msg, mRingXmlHandler);
			} catch (SAXException e) {
				Log.e(TAG, "SAXException-----" + e.toString());
			}
			// The map is replaced even when no contacts exist yet. In that case onGetContacts
			// applies it once the contacts arrive.
			ringContentMap = mRingXmlHandler.getContactsRingInfo().getContentMap();
			if(mContactInfoList != null && mContactInfoList.size()>0){
				updateRingContent();
				viewHandler.sendEmptyMessage(CONTACTS_FLUSHVIEW);
			}
			
			
			break;
		case SHOW_DIALOG:
			showDialog();
			break;
		case SHOW_HELP_VIEW:
			// Expects "left;top;width;height" in pixels, for example "10;120;300;200". A part that
			// is not an integer makes Integer.valueOf throw NumberFormatException.
			String[] params = msg.split(";");
			if(params!=null&&params.length==4){
				showHelpView(Integer.valueOf(params[0]),
							 Integer.valueOf(params[1]),  
							 Integer.valueOf(params[2]), 
							 Integer.valueOf(params[3]));
			} else {
			
				Log.e(TAG, "SHOW_HELP_VIEW params error: " + msg);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * For each contact, looks up the ring map by the raw number first and then by the normalised
	 * number, and repeats this for every alternate mobile. A hit is stored in the contact's
	 * ringContentMap under the normalised form. The single ringContent field is set only by the
	 * first hit, in the order primary then alternates, and is never overwritten.
	 */
	private void updateRingContent() {
		for (Enumeration<ContactInfo> e = mContactInfoList.elements(); e
				.hasMoreElements();) {
			ContactInfo contact = e.nextElement();
			if(ringContentMap.containsKey(contact.phoneNumber)){
				ContactsRingContent ringContent = ringContentMap.get(contact.phoneNumber);
				if(contact.ringContent == null){
					contact.ringContent = ringContent;
				}
				// Stored under the normalised form of the raw number, while the else branch stores
				// under formatPhoneNumber.
				contact.ringContentMap.put(Contacts.getCountryCodeNum(contact.phoneNumber), ringContent);
			}else if(ringContentMap.containsKey(contact.formatPhoneNumber)){
				ContactsRingContent ringContent = ringContentMap.get(contact.formatPhoneNumber);
				if(contact.ringContent == null){
					contact.ringContent = ringContent;
				}
				contact.ringContentMap.put(contact.formatPhoneNumber, ringContent);
			}
			for(String alternativeMobile :contact.alternateMobiles){
				String formatMobile = Contacts.getCountryCodeNum(alternativeMobile);
				if(ringContentMap.containsKey(alternativeMobile)){
					ContactsRingContent ringContent = ringContentMap.get(alternativeMobile);
					if(contact.ringContent == null){
						contact.ringContent = ringContent;
					}
					contact.ringContentMap.put(formatMobile, ringContent);
				}else if(ringContentMap.containsKey(formatMobile)){
					ContactsRingContent ringContent = ringContentMap.get(formatMobile);
					if(contact.ringContent == null){
						contact.ringContent = ringContent;
					}
					contact.ringContentMap.put(formatMobile, ringContent);
				}
			}
		}
	}
	
	/**
	 * Three outcomes. With a manager and contacts, it syncs now. With a manager but no contacts,
	 * it sets needToSync. Without a manager, it builds one from info when init data exists, or
	 * else reports CAB_SYNC_FAILED.
	 */
	public void syncContacts(){
		
		if (addressListSyncManager != null) {
			if (mContactInfoList!=null) {
				Log.d(TAG, "has got addrestListSyncManager and contacts,begin to sync.");
				addressListSyncManager.syncContacts(mContactInfoList);
			}else{
				Log.d(TAG, "has got addrestListSyncManager but has not got contacts,need to sync when got contacts.");
				needToSync = true;
			}
		}else{
			Log.d(TAG, "has not got addrestListSyncManager. initInfo==null?"+(info==null));
			if(info!=null){
				// This only creates the manager and does not sync during this call. The next
				// syncContacts call, such as the one in the next onGetContacts, will sync.
				onGetInitDataInfo(info);
			}
			else{
				sendMsgToView(CAB_SYNC_FAILED, "has not got cab address");
			}
		}
	}
	
	/**
	 * Returns the list row of the first shown contact whose pinyin starts with the prefix,
	 * ignoring case, or -1 when none does. The row is the data index plus one for the header, so a
	 * match at data index 4 returns 5.
	 */
	public int getResultIndex(String pingyin) {
		int index = -1;
		int size = mSearchResultList.size();
		for (int i = 0; i < size; i++) {
			ContactInfo contactInfo = mSearchResultList.get(i);
			String pinyin = contactInfo.pinYinOfName.toLowerCase();
			System.out.println("pinyin---------" + pinyin);
			if (pinyin.startsWith(pingyin.toLowerCase())) {
				index = i + 1;
				break;
			}
		}
		return index;
	}

	/**
	 * Walks the index entries in order and stops at the first entry that is an exact letter match,
	 * or, for "#", the first entry whose letter is outside A to Z. For any other letter it
	 * otherwise stops at the first entry whose letter sorts after the request. It returns that
	 * entry's data position plus one, or position unchanged when nothing matches.
	 */
	public int getIndex(String index, int position) {
		Enumeration<ContractIndex> e = mContractIndex.elements();
		while (e.hasMoreElements()) {
			ContractIndex contractIndex = e.nextElement();
			if (index.toUpperCase().equals(contractIndex.getID().toUpperCase())
					&& mListView.getCount() > 0) {
				position = contractIndex.getPosition() + 1;
				break;
			} else if ("#".equals(index)&&(contractIndex.getID().toUpperCase()
			.toCharArray()[0] > 'Z' || contractIndex.getID().toUpperCase()
					.toCharArray()[0] < 'A')) {
				position = contractIndex.getPosition() + 1;
				break;
				// 没有该字母时，跳到其后的第一个字母
			} else if ((int) (contractIndex.getID().toUpperCase().toCharArray()[0]
					- index.toUpperCase().toCharArray()[0]) > 0
					&& !"#".equals(index)) {
				position = contractIndex.getPosition() + 1;
				break;
			}

		}
		return position;
	}

	/**
	 * Adds an entry whenever a contact's pinyin differs from the previous non-empty one, not only
	 * when the first letter changes. So ["An","An","Bo"] gives ('A',0),('B',2), while "Li"
	 * followed by "Liu" gives two 'L' entries. Contacts with empty pinyin get no entry but still
	 * advance the position.
	 */
	public Vector<ContractIndex> getContractIndex(Vector<ContactInfo> vector) {
		String n = "";
		Vector<ContractIndex> mIndex = new Vector<ContractIndex>();
		Enumeration<ContactInfo> e = vector.elements();
		int position = 0;
		while (e.hasMoreElements()) {
			ContactInfo contact = e.nextElement();
			if (!n.equals(contact.pinYinOfName) && !contact.pinYinOfName.equals("")) {
				char ID = contact.pinYinOfName.charAt(0);
				mIndex.add(new ContractIndex(String.valueOf(ID), position));
				n = contact.pinYinOfName;
			}
			position++;
		}
		Log.i("getContractIndex", "" + mIndex.size());
		return mIndex;
	}

	/**
	 * Returns the current static Vector itself, which cutContactsList replaces on every recut.
	 */
	public static Vector<ContactInfo> getInviteContactList() {
		return inviteContactList;
	}

	public static Vector<ContactInfo> getSenceContactList() {
		return senceContactList;
	}

	public static Vector<MissCallContactInfo> getMissCallContactList() {
		return missCallContactList;
	}

	public static Vector<ContactInfo> getContactList() {
		return contactsList;
	}

	/**
	 * A result code of 0 means success. Every other code is reported as a failure, and the
	 * manager's message is passed through unchanged.
	 */
	@Override
	public void onCABSyncResult(int resultCode, String message) {
		Log.d(TAG, "onCABSyncResult,resultCode:"+resultCode);
		if (resultCode == 0) {
			sendMsgToView(CAB_SYNC_SUCCEED, message);
		} else {
			sendMsgToView(CAB_SYNC_FAILED, message);
		}

	}

	/**
	 * Pairs an index letter, taken as the first character of a pinyin, with the contact's data
	 * position in the shown list.
	 */
	public class ContractIndex {

		String ID;
		int position;

		public ContractIndex(String id, int positon) {
			this.ID = id;
			this.position = positon;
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

	/**
	 * Applies one presence to every contact whose primary or alternate normalised number equals
	 * the normalised from. On a primary match the presence becomes curPresenceInfo. On an
	 * alternate match it goes into the scene map under that number, and secPresenceInfo is
	 * recomputed over all alternates in list order. The first alternate with a scene id other than
	 * "" or "0" wins. Otherwise the first one with "" or "0" is used, after its ring is picked.
	 */
	public void updateContactsSenceStatus(Vector<ContactInfo> mContactList,
			PresenceInfo presence) {
		String from = presence.getFrom();
		if (from != null && !"".equals(from)) {
			from = Contacts.getCountryCodeNum(from);
			int contactSize = mContactList.size();
			for (int i = 0; i < contactSize; i++) {
				ContactInfo cuContactInfo = mContactList.get(i);
				if (cuContactInfo.formatPhoneNumber.equals(from)) {
					// 更新与情景信息，现在侧重更新铃音
					PresenceInfo preInfo = presence;
					String id = presence.getScenestatusId();
					// For an empty or "0" scene id, the shown ring becomes the first ring content
					// with a non-empty name. A null id skips this step.
					if ("".equals(id) || "0".equals(id)) {
						List<Ringcontent> rings = preInfo.getRingContent();
						Iterator<Ringcontent>  iterator = rings.iterator();
						while(iterator.hasNext()){
							Ringcontent ringcontent = iterator.next();
							if (ringcontent != null
									&& ringcontent.getName() != null && !"".equals(ringcontent.getName())) {
								// This changes the presence object itself, and that object may
								// also be held in statusMap.
								preInfo.ringcontent = ringcontent;
								break;
							}
						}
							
					}
					cuContactInfo.setCurPresenceInfo(preInfo);
				} else {
					ArrayList<String> alternateMobile = cuContactInfo.formatAlternateMobiles;
					boolean isExist = false;
					Hashtable<String, PresenceInfo> tempSceneMap = cuContactInfo
							.getSceneStatusMap();
					for (String mobile : alternateMobile) {

						if (mobile.equals(from)) {
							isExist = true;
							tempSceneMap.put(mobile, presence);
						}
					}

					if (isExist) {
						// 更新与情景信息，现在侧重更新铃音
						PresenceInfo preInfo = null;
						// Cleared before the recompute so that a presence chosen earlier cannot
						// survive it.
						cuContactInfo.secPresenceInfo = null;
						for (String key : alternateMobile) {
							PresenceInfo tmpInfo = tempSceneMap.get(key);
							if (tmpInfo != null) {
								if ("0".equals(tmpInfo.getScenestatusId())|| "".equals(tmpInfo.getScenestatusId())) {
									if(preInfo == null){
										preInfo = tmpInfo;
										Log.e(TAG, "preInfo.getFrom()-------"+tmpInfo.getFrom());
									} 
									continue;
								} else if(tmpInfo.getScenestatusId() != null){
									preInfo = cuContactInfo.secPresenceInfo = tmpInfo;
									break;
								}
							}
						}
						if (cuContactInfo.secPresenceInfo == null && preInfo != null) {
							List<Ringcontent> rings = preInfo.getRingContent();
							Iterator<Ringcontent>  iterator = rings.iterator();
							while(iterator.hasNext()){
								Ringcontent ringcontent = iterator.next();
								if (ringcontent != null
										&& ringcontent.getName() != null && !"".equals(ringcontent.getName())) {
									preInfo.ringcontent = ringcontent;
									break;
								}
							}
							cuContactInfo.secPresenceInfo = preInfo;
						}
					}
				}
			}

		} else {
			Log.d(TAG, "presence.getFrom() is null,return!");
		}
	}
	
	/**
	 * Reports whether any element of the list equals numbers.
	 */
	private boolean isExistInList(ArrayList<String> list,String numbers){
		for(String number:list){
			if(number.equals(numbers)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Attaches the presence to the first missed caller whose normalised number equals the
	 * normalised from, and reports whether one was found.
	 */
	private boolean isExistInMissCallerList (Vector<MissCallContactInfo> callers, PresenceInfo preInfo) {
		boolean isMissCaller = false;
		String from = preInfo.getFrom();
		from = Contacts.getCountryCodeNum(from);
		for (MissCallContactInfo missCaller : callers) {
			String phoneNumer = missCaller.getPhoneName();
			phoneNumer = Contacts.getCountryCodeNum(phoneNumer);
			if (from.equals(phoneNumer)) {
				missCaller.setPresenceInfo(preInfo);
				isMissCaller = true;
				break;
			}
		}
		return isMissCaller;
	}

	private class XmppHandlerThread extends Thread {
		/**
		 * Collects missed-caller hits across several items until the queue runs empty, which then
		 * triggers one broadcast.
		 */
		boolean isNotify = false;

		@Override
		public void run() {
			try {
				while (isStart) {
					String xmlString = xmppQueue.take();
					PresenceXmlHandler mPresenceXmlHandler = new PresenceXmlHandler();
					try {
						Xml.parse(xmlString, mPresenceXmlHandler);
					} catch (SAXException e) {
						Log.e(TAG, "SAXException-----" + e.toString());
					}
					PresenceInfo presence = mPresenceXmlHandler.getPresenceInfo();
					// A presence without a from value or a scene id is neither stored nor applied,
					// but it still counts toward the drain check below.
					if (presence != null && presence.getFrom() != null && presence.getScenestatusId() != null) {
						String from = Contacts.getCountryCodeNum(presence.getFrom());
						statusMap.put(from, presence);
						updateContactsSenceStatus(contact.contactList, presence);
						// Only needed while searching. With an empty box the shown list is the
						// same Vector as contact.contactList, which was already updated.
						if (null != mSearchEditText && !"".equals(mSearchEditText.getText().toString()) && mSearchResultList.size() > 0) {
							updateContactsSenceStatus(mSearchResultList, presence);
						}
						// Persists the raw XML under the normalised number, so the next
						// initStatusMap can rebuild this entry. commit writes synchronously.
						share.edit().putString(from, xmlString).commit();
						// 进入点开联系人界面更新侧边联系人信息
						if(isEnterView && curPeopleId!=-1){
							Integer temp = contact.mapIdToLsit.get(curPeopleId);
							if(temp!=null){
								int index = temp.intValue();
								if(index < mContactInfoList.size()){
								ContactInfo contactInfo = mContactInfoList.get(index);
								// Resends the open contact only when the presence belongs to its
								// primary number or to one of its alternates.
								if (contactInfo.formatPhoneNumber.equals(from) || isExistInList(contactInfo.formatAlternateMobiles,from)) {
									String json = getJsonString(contactInfo);
									sendMsgToView(CONTACTS_INFO, json);
								}
								}else{
									Log.e(TAG, "mapIdToLsit data is uniform---"+index);
								}
							}
						}

						if (isExistInMissCallerList(missCallContactList, presence)) {
							isNotify = true;
						}
					}
					// Refreshing, recutting and broadcasting only when the queue is empty turns a
					// burst of presences into a single refresh.
					if (xmppQueue.size() == 0) {
						viewHandler.sendEmptyMessage(CONTACTS_FLUSHVIEW);
						// 切割数据
						cutContactsList();
						context.sendBroadcast(new Intent(GETDATABROASTRECEIVE));
						if (isNotify) {
							context.sendBroadcast(new Intent(GETMISSCALLLBROASTRECEIVE));
							isNotify = false;
						}
					}
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "xmppHandlerThread InterruptedException");
			}

		}
	}

	/**
	 * Stops the contacts observer, closes any XMPP connection, unregisters from the sync manager,
	 * and then stops both threads. Clearing isStart alone would not wake a thread blocked in
	 * take(), which is why each one is also interrupted.
	 */
	@Override
	public void destroy() {
		unRegisterContactsObserver();
		if (xmpp != null) {
			xmpp.CloseConnection();
		}
		if (addressListSyncManager != null) {
			addressListSyncManager.unRegisterCABListener();
		}
		isStart = false;
		if (xmppHandlerThread != null) {
			xmppHandlerThread.interrupt();
		}
		if (notifyHandlerThread != null) {
			notifyHandlerThread.interrupt();
		}
	}

	/**
	 * Turns each queued missed-call XML into a MissCallContactInfo, enriches it, and stores it in
	 * the database and in the static list.
	 */
	private class NotifyHandlerThread extends Thread {

		@Override
		public void run() {
			try {
				while (isStart) {
					String xmlString = notifyQueue.take();
					NotifyXmlHandler mNotifyXmlHandler = new NotifyXmlHandler();
					try {
						Xml.parse(xmlString, mNotifyXmlHandler);
					} catch (SAXException e) {
						Log.e(TAG, "SAXException-----" + e.toString());
					}
					MissCallContactInfo missCallContactInfo = mNotifyXmlHandler
							.getMissCallContactInfo();
					// Needs both a number and a time. Duplicates are detected by the list's
					// contains, which relies on MissCallContactInfo's equals.
					if (missCallContactInfo.getPhoneName() != null
							&& missCallContactInfo.getTime() != null
							&& !missCallContactList.contains(missCallContactInfo)) {
						// The contact name comes from the database and any known presence from
						// statusMap. The row is inserted into the database before it is added to
						// the in-memory list.
						String name = db.queryNameFromNum(context,
								missCallContactInfo.getPhoneName());
						missCallContactInfo.setContactName(name);
						PresenceInfo status = statusMap.get(Contacts
								.getCountryCodeNum(missCallContactInfo
										.getPhoneName()));
						if (status != null) {
							missCallContactInfo.setPresenceInfo(status);
						}
						db.insertMissCaller(missCallContactInfo);
						missCallContactList.add(missCallContactInfo);
					}
					// The broadcast goes out whenever the queue is empty, even if the last item
					// was a duplicate that added nothing.
					if (notifyQueue.size() == 0) {
						context.sendBroadcast(new Intent(
								GETMISSCALLLBROASTRECEIVE));
					}
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "NotifyHandlerThread InterruptedException");
			}
		}

	}

	/**
	 * A lighter path than onGetContacts. It rebinds the view and recuts the lists. It does not
	 * apply presences or rings, set contactsInited, update the static contactsList, or run a sync.
	 */
	@Override
	public void onLocalGetContacts(Vector<ContactInfo> contacts) {
		this.mContactInfoList = contacts;
		viewHandler.sendEmptyMessage(CONTACTS_CHANGED);
		// 切割数据
		cutContactsList();
		context.sendBroadcast(new Intent(GETDATABROASTRECEIVE));
	}

}
