package com.huawei.android.tiantianring;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int android_first_release=0x7f020000;
		public static final int button_gray_normal=0x7f020001;
		public static final int button_gray_touch=0x7f020002;
		public static final int button_red_normal=0x7f020003;
		public static final int button_red_touch=0x7f020004;
		public static final int call_divert=0x7f020005;
		public static final int color=0x7f020006;
		public static final int contacts_bind_select=0x7f020007;
		public static final int contacts_bind_unselect=0x7f020008;
		public static final int contacts_btn_gray=0x7f020009;
		public static final int contacts_btn_gray_hover=0x7f02000a;
		public static final int contacts_btn_red=0x7f02000b;
		public static final int contacts_btn_red_hover=0x7f02000c;
		public static final int contacts_cancelbtnclick=0x7f02000d;
		public static final int contacts_crbt_icon=0x7f02000e;
		public static final int contacts_deletelogo=0x7f02000f;
		public static final int contacts_editbackground=0x7f020010;
		public static final int contacts_invitebtnclick=0x7f020011;
		public static final int contacts_left_srch=0x7f020012;
		public static final int contacts_listselectcolor=0x7f020013;
		public static final int contacts_right_srch_focus=0x7f020014;
		public static final int contacts_search=0x7f020015;
		public static final int contacts_search3=0x7f020016;
		public static final int contacts_searchlogo=0x7f020017;
		public static final int dialog_window_background=0x7f020018;
		public static final int help=0x7f020019;
		public static final int help_en=0x7f02001a;
		public static final int hicloud_icon=0x7f02001b;
		public static final int icon=0x7f02001c;
		public static final int notification=0x7f02001d;
		public static final int orange=0x7f02001e;
		public static final int round_cornerl=0x7f02001f;
		public static final int scene_std=0x7f020020;
		public static final int sel_button_gray=0x7f020021;
		public static final int sel_button_red=0x7f020022;
		public static final int txt_search_clear=0x7f020023;
		public static final int welcome=0x7f020024;
		public static final int welcome_en=0x7f020025;
		public static final int white=0x7f020026;
		public static final int widget_setting=0x7f020027;
	}
	public static final class layout {
		public static final int ad_notification=0x7f030000;
		public static final int address_list_item=0x7f030001;
		public static final int alert_dialog=0x7f030002;
		public static final int big_float_windows=0x7f030003;
		public static final int black_list_itme_layout=0x7f030004;
		public static final int black_list_layout=0x7f030005;
		public static final int blacklist_dialog_layout=0x7f030006;
		public static final int custom_dialog=0x7f030007;
		public static final int gallery_item=0x7f030008;
		public static final int help_popup_view=0x7f030009;
		public static final int invite_address_list_item=0x7f03000a;
		public static final int main=0x7f03000b;
		public static final int missed_calls_records_layout=0x7f03000c;
		public static final int open_url_confirm_dialog=0x7f03000d;
		public static final int small_float_windows=0x7f03000e;
	}
	public static final class anim {
		public static final int shrink_from_bottom=0x7f040000;
	}
	public static final class id {
		public static final int TestId=0x7f09001d;
		public static final int address_list_item_nametxt=0x7f090004;
		public static final int address_list_item_sceneimg=0x7f090003;
		public static final int address_list_item_signimg=0x7f090005;
		public static final int address_list_item_signname=0x7f090006;
		public static final int appname=0x7f09001e;
		public static final int big_float_down=0x7f090012;
		public static final int big_float_up=0x7f09000b;
		public static final int blackListView=0x7f090017;
		public static final int black_list_item_checkbox=0x7f090014;
		public static final int black_list_item_nametxt=0x7f090015;
		public static final int black_list_item_phoneNumtxt=0x7f090016;
		public static final int btnAllSave=0x7f090019;
		public static final int btnCancel=0x7f09001b;
		public static final int btnOK=0x7f09001a;
		public static final int btnSelectAll=0x7f090018;
		public static final int button1=0x7f090024;
		public static final int dialogCancel=0x7f09000a;
		public static final int dialogCheck=0x7f090007;
		public static final int dialogCheckText=0x7f090008;
		public static final int dialogenter=0x7f090009;
		public static final int effectDrawable=0x7f090021;
		public static final int effectText=0x7f090022;
		public static final int externctrl=0x7f09002a;
		public static final int first_release_on_adnroid_market_img=0x7f09002c;
		public static final int frame_layout=0x7f090027;
		public static final int framelayout=0x7f09000f;
		public static final int gallery=0x7f090011;
		public static final int galleryScroll=0x7f09000e;
		public static final int gridlayout=0x7f090010;
		public static final int hicloud_icon=0x7f09002d;
		public static final int image=0x7f09001c;
		public static final int imageSwitcher1=0x7f09000d;
		public static final int imageView1=0x7f090023;
		public static final int invite_item_checkbox=0x7f090025;
		public static final int invite_item_nametxt=0x7f090026;
		public static final int m_View=0x7f090028;
		public static final int missed_calls_records_layout_call_time=0x7f090030;
		public static final int missed_calls_records_layout_name=0x7f09002e;
		public static final int missed_calls_records_layout_phone_number=0x7f09002f;
		public static final int missed_calls_records_layout_scene=0x7f090031;
		public static final int note_msg=0x7f090002;
		public static final int note_title=0x7f090001;
		public static final int pb=0x7f090020;
		public static final int relative_layout=0x7f09002b;
		public static final int settingCenter=0x7f090013;
		public static final int small_current_sence_img_light=0x7f090032;
		public static final int textSwitcher1=0x7f09000c;
		public static final int textarea=0x7f090029;
		public static final int title_icon=0x7f090000;
		public static final int tv=0x7f09001f;
	}
	public static final class string {
		public static final int app_name=0x7f060002;
		public static final int blacklist_button_save_result=0x7f06001d;
		public static final int blacklist_button_select_all=0x7f06001c;
		public static final int blacklist_dialog_button_cancel=0x7f06001b;
		public static final int blacklist_dialog_button_ok=0x7f06001a;
		public static final int blacklist_dialog_context=0x7f060019;
		public static final int blacklist_dialog_title=0x7f060018;
		public static final int cloudpush_app_name=0x7f060000;
		public static final int cloudpush_version_value=0x7f060001;
		public static final int contacts_cancel=0x7f060007;
		public static final int contacts_invite=0x7f060008;
		public static final int contacts_load=0x7f06000a;
		public static final int contacts_notmissedcallrecord=0x7f060006;
		public static final int contacts_notselectfriend=0x7f060009;
		public static final int contacts_notthiscontact=0x7f060005;
		public static final int contacts_search=0x7f060004;
		public static final int dialog_awake=0x7f060020;
		public static final int dialog_cancel=0x7f06001f;
		public static final int dialog_imformation=0x7f060022;
		public static final int dialog_not_awake=0x7f060021;
		public static final int dialog_upload=0x7f06001e;
		public static final int missed_calls_yesterday=0x7f060017;
		public static final int open_url_confirm_cancel=0x7f060024;
		public static final int open_url_confirm_msg=0x7f060025;
		public static final int open_url_confirm_ok=0x7f060023;
		public static final int open_url_confirm_title=0x7f060026;
		public static final int upgrade_failed=0x7f060003;
		public static final int widget_center=0x7f060012;
		public static final int widget_day=0x7f06000b;
		public static final int widget_days=0x7f06000c;
		public static final int widget_hour=0x7f06000d;
		public static final int widget_hours=0x7f06000e;
		public static final int widget_minute=0x7f06000f;
		public static final int widget_minutes=0x7f060010;
		public static final int widget_notonehour=0x7f060016;
		public static final int widget_notoneminute=0x7f060015;
		public static final int widget_setting=0x7f060011;
		public static final int widget_standard=0x7f060014;
		public static final int widget_start=0x7f060013;
	}
	public static final class color {
		public static final int dialog_background=0x7f070002;
		public static final int dialog_bg=0x7f070001;
		public static final int list_bg=0x7f070000;
	}
	public static final class raw {
		public static final int config=0x7f050000;
		public static final int ring=0x7f050001;
	}
	public static final class style {
		public static final int NotificationText=0x7f080004;
		public static final int NotificationTitle=0x7f080005;
		public static final int Theme_Transparent=0x7f080003;
		public static final int alertdialog=0x7f080001;
		public static final int dialog=0x7f080000;
		public static final int helpdialog=0x7f080002;
	}
}
