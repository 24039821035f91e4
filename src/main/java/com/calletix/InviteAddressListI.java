/*
 * Builds and runs an invite screen for picking contacts. It shows a contact list with a search box
 * as its header, a letter index strip down the right side with a large fading letter overlay, and
 * cancel and invite buttons at the bottom. The host drives it through IExternCtrl: init creates
 * the views and registers a broadcast receiver, setMsgHandler supplies the outgoing Handler, and
 * sendMsgToExternCtrl accepts numbered commands. Replies go back as externalCtrlCallback strings
 * in msg.obj. Contact data comes from AddressListI. A broadcast reloads it, and inviteViewHandler
 * then re-filters the adapter data and rebuilds the letter index. Checked contacts are kept by
 * peopleId in the static selectContactList. The invite button serializes them to JSON.
 * setMsgHandler must come before the search box gains focus, before the invite button is used, and
 * before the CONTACTS_ISNULL command, because those paths call the handler without a null check.
 */
package com.calletix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.tiantianring.IExternCtrl;
import com.huawei.android.tiantianring.R;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 邀请列表端侧实现
 * 
 */
public class InviteAddressListI implements IExternCtrl {

    /**
     * Fades the letter overlay from fully opaque to transparent over 600 ms; it is played when the
     * finger lifts off the index strip.
     */
    private AlphaAnimation myAnimation_Alpha;

    /**
     * Root view returned by getCtrlView; it stays null until init has run with a non-null context.
     */
    private FrameLayout iReturnInviteView;// 返回整个联系人View

    private EditText iSearchEditText;// 输入框

    private Button iClearbutton;// 输入框中的删除按钮

    private ListView iListView;// 联系人显示区域

    /**
     * peopleId strings of the checked contacts. Item clicks toggle entries, cancel and
     * CLEAR_SELECTCONTACT empty it, and invite serializes it. Being static, it is shared by every
     * instance and outlives any one of them.
     */
    public static ArrayList<String> selectContactList = new ArrayList<String>();

    private InviteAddressAdapter iContractAdaper;// 联系人适配器

    /**
     * One entry per run of equal pinyin, holding its first letter and its zero-based position in
     * the adapter data. It is rebuilt from the adapter data and consulted by getIndex.
     */
    private ArrayList<ContractIndex> iContractIndex = new ArrayList<ContractIndex>();

    /**
     * After an empty query this is the same Vector object as inviteContactList; after a non-empty
     * query it is a new filtered Vector.
     */
    Vector<ContactInfo> iSearchResultList = new Vector<ContactInfo>();// 搜索结果列表

    private String iCondition;

    private TextView iTxtOverlay;

    private TextView notThisContact;// 无此联系人提醒图层

    /**
     * Full list of invitable contacts, replaced by a fresh list from AddressListI whenever the
     * broadcast arrives.
     */
    private Vector<ContactInfo> inviteContactList = new Vector<ContactInfo>();// 可邀请联系人列表

    /**
     * what-codes for inviteViewHandler: CHANGED rebuilds data and index, FLUSH only redraws rows.
     */
    private static final int INVITECONTACTS_CHANGED = 0;

    private static final int INVITECONTACTS_FLUSH = 1;

    /**
     * Ids placed in the id element of callback strings: cancel pressed, search box focused, and
     * the reply to CONTACTS_ISNULL.
     */
    private static final String INVITECANCEL = "10002";

    private static final String INVITEEDITTEXTGETFOCUS = "10003";

    private static final String CONTACTS_ISNULLTO = "10007";

    /**
     * Host-supplied handler. Every outgoing message carries its payload as a String in obj and
     * leaves what at the obtainMessage default.
     */
    private Handler handler;

    private Context context;

    /**
     * Stored by the SMS_BODY_MSGID command.
     */
    private String smsBody = "";

    GetDataBroadcastReceiver receiver;

    /**
     * Command ids accepted by sendMsgToExternCtrl.
     */
    private static final int SMS_BODY_MSGID = 20002;

    private static final int CLEAR_SELECTCONTACT = 20005;

    private static final int CONTACTS_ISNULL = 20009;

    private static final int CANCEL_SELECTEDCONTACTS = 20010;

    /**
     * Ids used with sendMsgToView for outgoing payloads.
     */
    public static final int ESG_UPLOAD_INVITEE = 10008; // 上传邀请号码列表的消息id

    public static final int INVITE_CONTACTLIST = 10009; // 上传邀请联系人列表的消息id

    private InputMethodManager imm;

    public static final String TAG = "InviteAddressListI";

    AddressListIndexes indexView;

    /**
     * Returns null if init has not built the view yet.
     */
    @Override
    public View getCtrlView() {

        return iReturnInviteView;
    }

    /**
     * Registers the receiver before building views, so a broadcast arriving between the two steps
     * can post to inviteViewHandler before the adapter exists.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        // 注册广播接收方法
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action string reach GetDataBroadcastReceiver; the
        // sender must use the same string.
        filter.addAction("com.calletix.getdatabroastreceive");
        receiver = new GetDataBroadcastReceiver();
        this.context.registerReceiver(receiver, filter);

        // 初始化邀请view
        initInviteView();

    }

    /**
     * 初始化邀请列表view
     */
    private void initInviteView() {
        Log.d(TAG, "initInviteView");
        // With a null context nothing is built and every view field stays null.
        if (context != null) {
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            RelativeLayout.LayoutParams iSearchLayoutParams = null;
            RelativeLayout.LayoutParams iLogoParams = null;
            RelativeLayout.LayoutParams iDeleteParams = null;
            LinearLayout.LayoutParams iListViewParams = null;
            FrameLayout.LayoutParams indexesParams = null;
            FrameLayout.LayoutParams iTxtOverlayParams = null;
            // This layout becomes the list's header view, so the search box scrolls with the list
            // and takes adapter position 0.
            RelativeLayout iSearchLayout = new RelativeLayout(context);
            iSearchLayout.setPadding(
                    DensityUtil.dip2px(context, 15.0f),
                    DensityUtil.dip2px(context, 5.0f),
                    DensityUtil.dip2px(context, 30.0f),
                    DensityUtil.dip2px(context, 5.0f));
            // 设置edittext获取焦点
            iSearchLayout.setFocusable(true);
            iSearchLayout.setFocusableInTouchMode(true);
            iSearchLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(context, 32.0f));
            iSearchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iSearchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iSearchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iSearchEditText = new EditText(context);
            iSearchEditText.setSingleLine();
            iSearchEditText.setLayoutParams(iSearchLayoutParams);
            iSearchEditText.setTextColor(Color.BLACK);
            iSearchEditText.setTextSize(16);
            iSearchEditText.setHint(R.string.contacts_search);
            iSearchEditText.setHintTextColor(Color.GRAY);
            // Keeps the input method from switching to a full-screen extract editor, so the box
            // stays visible while typing.
            iSearchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // 获取到搜索图标的原图，搜索框左边距要增加图标的宽度
            Bitmap bitmap = GetImageRouseTools.GetImageSource(context,
                    R.drawable.contacts_left_srch);
            iSearchEditText.setBackgroundResource(R.drawable.contacts_editbackground);
            // The logo and clear button are anchored to id 1 through their ALIGN_* rules, so this
            // id must stay in step with those rules.
            iSearchEditText.setId(1);
            int padding = bitmap.getWidth() + 5;
            iSearchEditText.setPadding(padding, 0, padding, 0);
            iSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs on every edit, including programmatic setText(""). That call from the
                    // clear button, the cancel button and CLEAR_SELECTCONTACT restores the full
                    // list through this path.
                    iCondition = editable.toString();
                    // Empty query: show the whole list, hide the no-match text and hide the clear
                    // button.
                    if (iCondition == null || "".equals(iCondition)) {
                        indexView.setNotVisible(true);
                        notThisContact.setVisibility(TextView.INVISIBLE);
                        iSearchResultList = inviteContactList;
                        iContractAdaper.setData(iSearchResultList);
                        if (iClearbutton.getVisibility() != View.INVISIBLE) {
                            iClearbutton.setVisibility(View.INVISIBLE);
                        }

                    }
                    else {
                        // Non-empty query: filter the full list. getListByValue upper-cases the
                        // query before matching.
                        iSearchResultList = getListByValue(inviteContactList, iCondition);
                        iContractAdaper.setData(iSearchResultList);
                        if (iClearbutton.getVisibility() != View.VISIBLE) {
                            iClearbutton.setVisibility(View.VISIBLE);
                        }
                    }

                    // Shows the no-match text and updates the index strip according to the result
                    // size, so a query with no hits shows notThisContact.
                    isShowDialog(iContractAdaper.getData());
                    // The index is rebuilt only for a non-empty result, so after a query with no
                    // hits the previous index entries remain.
                    if (iContractAdaper.getData().size() > 0) {
                        iContractIndex = getContractIndex(iContractAdaper.getData());
                    }
                    iContractAdaper.notifyDataSetChanged();
                    // Scrolls back to the header so the first match sits just under the search
                    // box.
                    iListView.setSelection(0);

                }

            });

            // 设置搜索搜索图标焦点监听
            iSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Reports focus to the host with an empty content element; handler is used
                    // directly here.
                    if (hasFocus == true) {
                        Log.i(TAG, "edittext get focus-----");
                        Message msg = handler.obtainMessage();
                        msg.obj = "<externalCtrlCallback><id>" + INVITEEDITTEXTGETFOCUS
                                + "</id><content></content></externalCtrlCallback>";
                        handler.sendMessage(msg);
                    }
                }
            });

            // 28 dp search icon pinned inside the left edge of the edit text (id 1) with 3 dp
            // margins.
            iLogoParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, 28.0f),
                    DensityUtil.dip2px(context, 28.0f));
            iLogoParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            iLogoParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
            iLogoParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            iLogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iLogoParams.setMargins(
                    DensityUtil.dip2px(context, 3.0f),
                    DensityUtil.dip2px(context, 3.0f), 0,
                    DensityUtil.dip2px(context, 3.0f));
            ImageView iLogo = new ImageView(context);
            iLogo.setLayoutParams(iLogoParams);
            iLogo.setImageResource(R.drawable.contacts_left_srch);
            // 25 dp clear button pinned inside the right edge of the edit text. It starts
            // invisible, and afterTextChanged shows it once text exists.
            iDeleteParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(context, 25.0f),
                    DensityUtil.dip2px(context, 25.0f));
            iDeleteParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            iDeleteParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            iDeleteParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            iDeleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iDeleteParams.setMargins(0,
                    DensityUtil.dip2px(context, 3.0f),
                    DensityUtil.dip2px(context, 3.0f),
                    DensityUtil.dip2px(context, 3.0f));
            iClearbutton = new Button(context);
            iClearbutton.setLayoutParams(iDeleteParams);
            iClearbutton.setVisibility(View.INVISIBLE);
            iClearbutton.setBackgroundResource(R.drawable.contacts_deletelogo);
            iClearbutton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clearing the text fires afterTextChanged with an empty string, which
                    // restores the full list.
                    view.setVisibility(View.INVISIBLE);
                    iSearchEditText.setText("");
                }
            });
            iSearchLayout.addView(iSearchEditText);
            iSearchLayout.addView(iLogo);
            iSearchLayout.addView(iClearbutton);
            iListViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

            // The 44 dp bottom margin matches the height of the button bar, so the last rows are
            // not hidden beneath it.
            iListViewParams.bottomMargin = DensityUtil.dip2px(context, 44.0f);
            iListView = new ListView(context);
            iListView.setLayoutParams(iListViewParams);
            iListView.setCacheColorHint(0x00000000);
            iListView.setDivider(new ColorDrawable(Color.WHITE));
            iListView
                    .setDividerHeight(DensityUtil.dip2px(context, 2.0f));
            // The header is added before setAdapter, which older Android releases require.
            iListView.addHeaderView(iSearchLayout);
            iListView.setBackgroundColor(Color.parseColor("#edeadb"));
            // If AddressListI has not loaded contacts yet, the list stays the empty Vector until
            // the broadcast delivers data.
            if (AddressListI.contactsInited) {
                inviteContactList = AddressListI.getInviteContactList();
                iContractIndex = getContractIndex(inviteContactList);
            }
            if (inviteContactList != null && inviteContactList.size() > 0) {
                iContractAdaper = new InviteAddressAdapter(context, inviteContactList);
            }
            else {
                iContractAdaper = new InviteAddressAdapter(context);
            }
            iListView.setAdapter(iContractAdaper);
            // 设置单击item事件
            iListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position,
                        long id) {
                    // The header counts as position 0, so contact rows start at 1. getIndex adds 1
                    // for the same reason.
                    if (position == 0) {// 第0行为搜索框
                        return;
                    }
                    // Reads the row's ViewHolder to get the peopleId and flips the checkbox image
                    // directly, with no adapter refresh.
                    InviteAddressAdapter.ViewHolder holder = (InviteAddressAdapter.ViewHolder) itemView
                            .getTag();
                    String number = holder.checkBox.getPeopleId();
                    // Toggle: add if absent, remove if present, so a click never stores the same
                    // id twice.
                    if (!selectContactList.contains(number)) {
                        holder.checkBox.setImageResource(R.drawable.contacts_bind_select);
                        selectContactList.add(number);
                    }
                    else {
                        holder.checkBox
                                .setImageResource(R.drawable.contacts_bind_unselect);
                        selectContactList.remove(number);
                    }
                    Log.i(TAG, "OnItemClickListener number---------" + number);
                    // Hides the keyboard after each pick.
                    clearSearchEditBoxFocus();
                }
            });

            // 设置滑动listview监听事件
            iListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any scroll-state change hides the keyboard and drops focus from the search
                    // box.
                    clearSearchEditBoxFocus();

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                }
            });

            iTxtOverlayParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            iTxtOverlayParams.gravity = Gravity.CENTER;
            iTxtOverlay = new TextView(context);
            iTxtOverlay.setLayoutParams(iTxtOverlayParams);
            iTxtOverlay.setTextColor(Color.WHITE);
            iTxtOverlay.setTextSize(52);
            TextPaint paint = iTxtOverlay.getPaint();
            paint.setFakeBoldText(true);
            iTxtOverlay.setGravity(Gravity.CENTER);
            iTxtOverlay.setBackgroundResource(R.drawable.contacts_search3);
            iTxtOverlay.setVisibility(View.INVISIBLE);
            myAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
            myAnimation_Alpha.setDuration(600L);
            indexView = new AddressListIndexes(context);
            indexesParams = new FrameLayout.LayoutParams(
                    DensityUtil.dip2px(context, 32.0f),
                    FrameLayout.LayoutParams.FILL_PARENT);
            // 32 dp index strip on the right, with the same 44 dp bottom margin as the list.
            indexesParams.gravity = Gravity.RIGHT;
            indexesParams.bottomMargin = DensityUtil.dip2px(context, 44.0f);
            indexView.setLayoutParams(indexesParams);
            indexView
                    .setOnScrollMoveListener(new AddressListIndexes.OnscrollMoveEvent() {
                        @Override
                        public void onScrollTouchEnd() {
                            // When the finger lifts, the overlay fades and is then marked
                            // invisible.
                            if (iTxtOverlay.isShown()) {
                                iTxtOverlay.startAnimation(myAnimation_Alpha);
                                iTxtOverlay.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onScrollTouchDown() {
                            // Drops any running fade so the overlay can be shown again at once on
                            // the next touch.
                            iTxtOverlay.setAnimation(null);
                        }

                        @Override
                        public void onScrollMove(char id) {
                            // Any char at or above 'A', or '#', shows that letter and jumps to the
                            // first matching section. The -2 sentinel from getIndex means no
                            // match, and the list is left where it is.
                            if (id >= 'A' || id == '#') {

                                String ID = Character.toString(id);
                                iTxtOverlay.setText(ID);
                                iTxtOverlay.setVisibility(View.VISIBLE);
                                int select = getIndex(ID, -2);
                                if (select != -2) {
                                    iListView.setSelection(select);
                                }
                            }
                            else if (id == '@') {
                                iTxtOverlay.setVisibility(View.INVISIBLE);
                                iListView.setSelection(0);
                            }
                            else {
                                iTxtOverlay.setText("A");
                                iTxtOverlay.setVisibility(View.VISIBLE);
                                iListView.setSelection(1);
                            }
                        }
                    });

            // 44 dp bar pinned to the bottom of the root frame, drawn over the list.
            FrameLayout button_LinearLayout = new FrameLayout(context);
            FrameLayout.LayoutParams layouts = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(context, 44.0f));
            layouts.gravity = Gravity.BOTTOM;
            LinearLayout cancelAndInvite = new LinearLayout(context);
            LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(context, 44.0f));
            cancelAndInvite.setLayoutParams(layoutparams2);
            cancelAndInvite.setOrientation(LinearLayout.HORIZONTAL);
            cancelAndInvite.setBackgroundColor(0xFF2F2E2B);
            // Two weight-1 halves split the bar evenly; cancel is inset 23 dp from the left and
            // invite 23 dp from the right.
            LinearLayout leftBtn = new LinearLayout(context);
            LinearLayout.LayoutParams leftBtnlayoutparams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
            leftBtn.setLayoutParams(leftBtnlayoutparams2);
            leftBtn.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutparams2_1 = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 73.0f),
                    LinearLayout.LayoutParams.FILL_PARENT);

            layoutparams2_1.leftMargin = DensityUtil.dip2px(context, 23.0f);
            layoutparams2_1.topMargin = DensityUtil.dip2px(context, 6.0f);
            layoutparams2_1.bottomMargin = DensityUtil.dip2px(context, 6.0f);
            layoutparams2_1.gravity = Gravity.CENTER;
            Button cancelBtn = new Button(context);
            cancelBtn.setLayoutParams(layoutparams2_1);
            cancelBtn.setTextColor(Color.WHITE);
            cancelBtn.setText(R.string.contacts_cancel);
            cancelBtn.setBackgroundResource(R.drawable.contacts_cancelbtnclick);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the search text, which restores the full list, and hides the
                    // keyboard. The selection is emptied only inside the handler check, so before
                    // setMsgHandler the cancel button leaves checked contacts in place.
                    iClearbutton.setVisibility(View.INVISIBLE);
                    iSearchEditText.setText("");
                    clearSearchEditBoxFocus();
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = "<externalCtrlCallback><id>" + INVITECANCEL
                                + "</id><content></content></externalCtrlCallback>";
                        handler.sendMessage(msg);                      
                        selectContactList.clear();
                        if(iContractAdaper != null){
                            // Refreshing lets the rows redraw their checkbox state after the
                            // selection is cleared.
                            iContractAdaper.notifyDataSetChanged();
                        }
                        
                    }

                }
            });
            leftBtn.addView(cancelBtn);
            LinearLayout posBtn = new LinearLayout(context);
            LinearLayout.LayoutParams posBtnlayoutparams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
            posBtn.setLayoutParams(posBtnlayoutparams2);
            posBtn.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutparams2_2 = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 73.0f),
                    LinearLayout.LayoutParams.FILL_PARENT);
            layoutparams2_2.rightMargin = DensityUtil.dip2px(context, 23.0f);
            layoutparams2_2.topMargin = DensityUtil.dip2px(context, 6.0f);
            layoutparams2_2.bottomMargin = DensityUtil.dip2px(context, 6.0f);
            layoutparams2_2.gravity = Gravity.CENTER;
            Button posBtn2 = new Button(context);
            posBtn2.setLayoutParams(layoutparams2_2);
            posBtn2.setTextColor(Color.WHITE);
            posBtn2.setText(R.string.contacts_invite);
            posBtn2.setBackgroundResource(R.drawable.contacts_invitebtnclick);
            posBtn2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty selection only shows a toast. Otherwise the selected contacts go to
                    // the host as JSON under INVITE_CONTACTLIST, and the selection is kept.
                    if (selectContactList.size() == 0) {
                        Toast.makeText(context, R.string.contacts_notselectfriend,
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        sendContactListMsg(selectContactList);
                        clearSearchEditBoxFocus();
                    }

                }
            });
            posBtn.addView(posBtn2);
            cancelAndInvite.addView(leftBtn);
            cancelAndInvite.addView(posBtn);
            button_LinearLayout.addView(cancelAndInvite);
            button_LinearLayout.setLayoutParams(layouts);

            // The click listener makes the bar clickable, so taps on its empty area are consumed
            // by the bar instead of reaching the list drawn beneath it.
            button_LinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.e(TAG, "-----------------invite view click-----------------");
                }
            });

            // FrameLayout draws children in the order added, so the list is at the bottom, then
            // the index strip, the buttons and the no-match text, with the letter overlay on top.
            iReturnInviteView = new FrameLayout(context);
            iReturnInviteView.setBackgroundColor(Color
                    .parseColor("#edeadb"));
            LinearLayout iListLayout = new LinearLayout(context);
            LinearLayout.LayoutParams listlayoutparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            listlayoutparams.bottomMargin = DensityUtil.dip2px(context, 36.0f);
            iListLayout.setLayoutParams(listlayoutparams);
            iListLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams notThisContactParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            notThisContactParams.gravity = Gravity.CENTER;
            // Centered message shown over the list when there are no contacts or no search hits.
            notThisContact = new TextView(context);
            notThisContact.setLayoutParams(iTxtOverlayParams);
            notThisContact.setTextColor(Color.BLACK);
            notThisContact.setTextSize(18);
            notThisContact.setGravity(Gravity.CENTER);
            notThisContact.setBackgroundColor(Color
                    .parseColor("#edeadb"));
            notThisContact.setText(R.string.contacts_notthiscontact);
            // Must run after notThisContact and indexView exist; it sets their initial state from
            // the initial list.
            isShowDialog(inviteContactList);
            iListLayout.addView(iListView);
            iReturnInviteView.addView(iListLayout);
            iReturnInviteView.addView(indexView);
            iReturnInviteView.addView(button_LinearLayout);
            iReturnInviteView.addView(notThisContact);
            iReturnInviteView.addView(iTxtOverlay);

        }
    }

    /**
     * 功能描述：接收数据的广播接收器。
     * 
     */
    public class GetDataBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reloads the full list, then posts INVITECONTACTS_CHANGED so the adapter and index are
         * rebuilt in inviteViewHandler rather than in the receiver.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.calletix.getdatabroastreceive".equals(action)) {
                inviteContactList = AddressListI.getInviteContactList();
                inviteViewHandler.sendEmptyMessage(INVITECONTACTS_CHANGED);
            }
        }
    }

    /**
     * 功能描述：打开短信界面发送短信
     */
    public void sendSMSObvious(String phoneNumbers, String content) {

        Log.i(TAG, "number == " + phoneNumbers);
        Log.i(TAG, "content == " + content);
        // On model GT-P1000 the composer is opened with ACTION_VIEW and the mms-sms type, passing
        // the numbers as the address extra.
        if (Build.MODEL.equalsIgnoreCase("GT-P1000")) {
            android.content.Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sms_body", content);// 短信内容
            intent.putExtra("address", phoneNumbers);// 设置收信人
            intent.setType("vnd.android-dir/mms-sms");
            this.context.startActivity(intent);
        }
        else {
            // Every other non-Samsung maker gets commas turned into semicolons, so "123,456"
            // becomes "smsto:123;456"; Samsung keeps the commas.
            if (!Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
                phoneNumbers = phoneNumbers.replace(',', ';');
            }
            Uri uri = Uri.parse("smsto:" + phoneNumbers);
            android.content.Intent intent = new android.content.Intent(
                    Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);// 短信内容
            this.context.startActivity(intent);
        }
    }

    /**
     * 功能描述：选择的联系人列表以Mgs.的形式发到端侧
     */
    private void sendContactListMsg(ArrayList<String> selectList) {
        // The JSON is inserted unmodified as the content element of the callback string.
        String jsonStr = getContactJsonString(selectList);
        Log.i(TAG, "jsonStr----" + jsonStr);
        sendMsgToView(INVITE_CONTACTLIST, jsonStr);

    }

    /**
     * 功能描述：由邀请联系人集合生成JsonString
     * 
     * @param selectList
     * @return
     */
    private String getContactJsonString(ArrayList<String> selectList) {
        // Walks inviteContactList rather than the selection, so output follows list order and
        // selected ids missing from the current list are dropped.
        int inviteContactListSize = inviteContactList.size();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < inviteContactListSize; i++) {
                ContactInfo contacts = inviteContactList.get(i);
                String peopleId = String.valueOf(contacts.getPeopleId());
                // Each match becomes an object with peopleId, name and a phoneNum array. The
                // primary number comes first, then each alternate; a contact with "555" and
                // alternate "777" yields phoneNum [{"phone":"555"},{"phone":"777"}].
                if (selectList.contains(peopleId)) {
                    JSONObject contactJson = new JSONObject();
                    JSONObject phone = null;
                    JSONArray phoneNumArray = new JSONArray();

                    contactJson.put("peopleId", peopleId);
                    contactJson.put("name", contacts.getContactName());
                    // 手机列表
                    phone = new JSONObject();
                    phone.put("phone", contacts.getPhoneNumber());
                    phoneNumArray.put(phone);
                    ArrayList<String> pNum = contacts.alternateMobiles;
                    for (String num : pNum) {
                        JSONObject p = new JSONObject();
                        p.put("phone", num);
                        phoneNumArray.put(p);
                    }
                    contactJson.put("phoneNum", phoneNumArray);
                    jsonArray.put(contactJson);
                }
            }
            jsonObject.put("contacts", jsonArray);

        }
        catch (JSONException e) {
            // If a JSONException occurs before "contacts" is put, the method returns "{}".
            Log.e(TAG, "JSONException----" + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * 功能描述：选择的联系人号码列表以Mgs.的形式发到端侧
     */
    private void sendNumberListMsg(ArrayList<String> selsectContactList) {
        // Joins ids with '#': ["a","b","c"] gives "a#b#c". A null or empty list sends empty
        // content.
        StringBuffer contactNumList = new StringBuffer();
        String split = "#";
        if (selsectContactList != null && !selsectContactList.isEmpty()) {
            int size = selsectContactList.size();
            for (int i = 0; i < size - 1; i++) {
                contactNumList.append(selsectContactList.get(i)).append(split);
            }
            contactNumList.append(selsectContactList.get(size - 1));
        }
        sendMsgToView(ESG_UPLOAD_INVITEE, contactNumList.toString());
    }

    /**
     * 功能描述：根据联系人总体数控制‘无此联系人’是否显示
     * 
     * @param list
     *            ：总体联系人
     */
    public void isShowDialog(Vector<ContactInfo> list) {
        // Zero entries shows the no-match text and calls setNotVisible(false) on the index strip;
        // any other size hides the text and calls setNotVisible(true).
        int size = list.size();
        if (size == 0) {
            notThisContact.setVisibility(TextView.VISIBLE);
            indexView.setNotVisible(false);
        }
        else {
            notThisContact.setVisibility(TextView.INVISIBLE);
            indexView.setNotVisible(true);
        }

    }

    /**
     * 功能描述：显示字母的时候滚动到相应位置
     * 
     * @param index
     *            ：要显示的字母
     * @param flag
     *            ：默认返回值
     * @return ：与索引字母相对应的item位置
     */
    public int getIndex(String index, int flag) {
        // Walks entries in list order and returns the first hit plus 1 for the header row. Hits
        // are an exact letter match, for '#' any entry whose first char is outside A–Z, or else
        // the first entry whose letter sorts after the target. With entries A@0, B@3 and D@7, "C"
        // matches nothing exactly, A and B sort before it, and D gives 7+1=8.
        for (ContractIndex contractIndex : iContractIndex) {
            if (index.toUpperCase().equals(contractIndex.getID().toUpperCase())
                    && iListView.getCount() > 0) {

                return contractIndex.getPosition() + 1;
            }
            else {
                if ("#".equals(index)
                        && (contractIndex.getID().toUpperCase().toCharArray()[0] > 'Z' || contractIndex.getID()
                                .toUpperCase().toCharArray()[0] < 'A')) {
                    return contractIndex.getPosition() + 1;
                }
                if (((contractIndex.getID().toUpperCase().toCharArray()[0] - index
                        .toUpperCase().toCharArray()[0]) > 0)
                        && !"#".equals(index)) {

                    return contractIndex.getPosition() + 1;
                }

            }

        }
        // No entry qualified, so the caller's default is returned; the index strip passes -2 and
        // then leaves the list where it is.
        return flag;
    }

    /**
     * 功能描述：获取索引字母与item位置对应集合
     * 
     * @param data
     *            ：联系人列表
     */
    public ArrayList<ContractIndex> getContractIndex(Vector<ContactInfo> data) {
        // headId starts empty, so the first non-empty pinyin always opens an entry.
        ArrayList<ContractIndex> itemIndex = new ArrayList<ContractIndex>();
        String headId = "";
        Enumeration<ContactInfo> elements = data.elements();
        int countPostion = 0;
        while (elements.hasMoreElements()) {
            ContactInfo contract = elements.nextElement();
            // A new entry opens whenever the whole pinyin differs from the previous one.
            // Consecutive "Li" and "Liu" therefore give two "L" entries, and getIndex stops at the
            // earlier one. Empty pinyin is skipped but still counted, so ["An","An","Bo",""] gives
            // A@0 and B@2.
            if (!headId.equals(contract.pinYinOfName)
                    && !contract.pinYinOfName.equals("")) {
                String ID = String.valueOf(contract.pinYinOfName.charAt(0));
                headId = contract.pinYinOfName;
                itemIndex.add(new ContractIndex(ID, countPostion));
            }

            // Counted for every element, so positions stay aligned with adapter data positions.
            countPostion++;
        }
        Log.i("getContractIndex", itemIndex.size() + "");
        return itemIndex;
    }

    /**
     * 功能描述：消息接收方法
     * 
     * @param msgId
     *            :消息id
     * @param content
     *            ：消息内容
     */
    @Override
    public void sendMsgToExternCtrl(int msgId, String content) {
        Log.i(TAG, "arg0---" + msgId + "---arg1---" + content);
        // Unknown ids are ignored.
        switch (msgId) {
            case SMS_BODY_MSGID:
                smsBody = content;
                break;

            case CLEAR_SELECTCONTACT: // 清空输入查询框中的内容和选中的联系人
                iClearbutton.setVisibility(View.INVISIBLE);
                // setText("") fires the text watcher, which restores the full list before the
                // selection is cleared and the rows are redrawn.
                iSearchEditText.setText("");
                iSearchEditText.clearFocus();
                selectContactList.clear();
                if(iContractAdaper != null){
                    iContractAdaper.notifyDataSetChanged();
                }
                
                break;

            case CONTACTS_ISNULL:// 判断联系人是否为空
                String contactsIsNull = "<externalCtrlCallback><id>" + CONTACTS_ISNULLTO
                        + "</id><content>";
                // The reply content is "0" when there are no invitable contacts and "1" otherwise.
                if (inviteContactList == null || inviteContactList.size() == 0) {
                    contactsIsNull += "0";

                }
                else {
                    contactsIsNull += "1";
                }
                contactsIsNull += "</content></externalCtrlCallback>";
                Message msg = handler.obtainMessage();
                msg.obj = contactsIsNull;
                handler.sendMessage(msg);
                break;

            case CANCEL_SELECTEDCONTACTS:// 取消选中指定的联系人并刷新列表
                // Removes a single peopleId; an empty or null id skips the removal but still posts
                // FLUSH so the rows redraw.
                if (content != null && !"".equals(content)) {
                    selectContactList.remove(content);
                }
                inviteViewHandler.sendEmptyMessage(INVITECONTACTS_FLUSH);

                break;

            default:
                break;
        }
    }

    @Override
    public void setMsgHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 封装好的向view发送消息的方法
     * 
     * @param id
     *            :消息id
     * @param content
     *            :消息内容
     */
    public void sendMsgToView(int id, String content) {
        // Wraps content in the callback envelope: id 10009 with content "{}" becomes
        // "<externalCtrlCallback><id>10009</id><content>{}</content></externalCtrlCallback>".
        Message msg = handler.obtainMessage();
        Log.i(TAG, "sendMsgToView---congtent---------" + content);
        String externalCtrlCallback = "<externalCtrlCallback><id>" + id
                + "</id><content>" + content + "</content></externalCtrlCallback>";
        msg.obj = externalCtrlCallback;
        handler.sendMessage(msg);
    }

    /**
     * 功能描述：根据输入字符串获取对应联系人信息
     * 
     * @param allContract总体联系人
     * @param condition查询字符串
     * @return 返回查询结果
     */
    public Vector<ContactInfo> getListByValue(Vector<ContactInfo> allContract,
            String condition) {
        // Returns null when either argument is null; otherwise a new Vector in the original order.
        Vector<ContactInfo> searchReult = null;
        if (allContract != null && condition != null) {
            // Only the query is upper-cased. Names and numbers are checked with contains as
            // stored, along with Contacts.distinguish on the pinyin array and each alternate
            // number.
            condition = condition.toUpperCase();
            searchReult = new Vector<ContactInfo>();
            Enumeration<ContactInfo> elements = allContract.elements();
            while (elements.hasMoreElements()) {
                ContactInfo contact = elements.nextElement();
                String name = contact.contactName;
                String phoneNum = contact.phoneNumber;

                if (name.contains(condition)
                        || phoneNum.contains(condition)
                        || Contacts.distinguish(condition.toCharArray(),
                                contact.pinYinOfNameArray)
                        || isExistInList(contact.alternateMobiles, condition)) {
                    searchReult.add(contact);
                }
            }
        }
        return searchReult;
    }

    /**
     * 功能描述：判断查询字符串是否在他替电话号码中存在
     * 
     * @param alternateMobileList
     *            ：他替电话列表
     * @param value
     *            ：查询字符串
     * @return 查询结果
     */
    private boolean isExistInList(ArrayList<String> alternateMobileList, String value) {
        // Returns false for a null or empty list or an empty value. Otherwise it is true if any
        // alternate contains the value; the loop keeps going after a hit without changing the
        // result.
        boolean isExist = false;
        if (alternateMobileList == null || alternateMobileList.size() == 0 || value == null
                || "".equals(value)) {
            return isExist;
        }
        for (String str : alternateMobileList) {
            if (str.contains(value)) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 功能描述： 邀请列表刷新处理
     */
    private Handler inviteViewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INVITECONTACTS_CHANGED:// 联系人列表发生变化
                    Log.d(TAG, "CONTACTS_CHANGED");
                    // With a query present, the new list is re-filtered so the visible hits stay
                    // consistent; otherwise the full list is shown.
                    if (iSearchEditText != null && iSearchEditText.getText() != null
                            && !"".equals(iSearchEditText.getText().toString())) {
                        iSearchResultList = getListByValue(inviteContactList,
                                iSearchEditText.getText().toString());
                        iContractAdaper.setData(iSearchResultList);

                    }

                    else if (iContractAdaper != null) {
                        iContractAdaper.setData(inviteContactList);
                    }
                    if (notThisContact != null) {
                        isShowDialog(iContractAdaper.getData());
                    }
                    // Unlike the text watcher, this rebuilds the index even when the data is
                    // empty.
                    iContractIndex = getContractIndex(iContractAdaper.getData());
                    iContractAdaper.notifyDataSetChanged();
                    break;

                case INVITECONTACTS_FLUSH:// 刷新列表选中状态
                    // Only redraws rows, so checkbox images pick up changes in selectContactList.
                    iContractAdaper.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void destroy() {
        // receiver is set only in init, so calling destroy before init does nothing.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }

    }

    /**
     * 功能描述：清除搜索框焦点
     */
    private void clearSearchEditBoxFocus() {
        // 隐藏输入键盘
        imm.hideSoftInputFromWindow(iSearchEditText.getWindowToken(), 0);
        // 清除输入搜索框焦点
        iSearchEditText.clearFocus();
    }

    /**
     * Pairs the first pinyin letter of a section with the section's zero-based position in the
     * adapter data.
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
}
