package com.huawei.android.tiantianring;

import com.huawei.android.tiantianring.push.command.HandlePushMessageReceiveCommand;
import com.huawei.android.tiantianring.push.command.HandlePushNotificationClickCommand;
import com.huawei.android.tiantianring.push.command.TestPushMessageReceiveCommand;
import com.huawei.android.tiantianring.push.model.PushProxy;
import com.huawei.android.tiantianring.pushlog.command.LogPushMsgReceivedCommand;
import com.huawei.android.tiantianring.pushlog.command.LogPushNotificationClickedCommand;
import com.huawei.android.tiantianring.pushlog.model.PushLogProxy;

import org.puremvc.java.patterns.facade.Facade;

/**
 * PureMVC facade that wires notification names to commands and registers the push proxies.
 */
public class HiRBTMVCFacade extends Facade {

	private final static String TAG = "HiRBTMVCFacade";

	/**
	 * Singleton instance
	 */
	private static HiRBTMVCFacade instance = null;
	
	/**
	 * Get instance
	 */
	public static synchronized HiRBTMVCFacade getInstance()
	{
		// getInstance is synchronized so concurrent first calls share one instance.
		if (instance == null)
		{
			instance = new HiRBTMVCFacade();
		}
		return instance;
	}

	// push message notification clicked notification
	public static final String MSG_LOG_PUSH_NOTIFICATION_CLICKED = "msg_log_push_notification_clicked";
	
	// push message received
	public static final String MSG_LOG_PUSH_MSG_RECEIVED = "msg_log_push_msg_received";

	/**
	 * Despite the "intent_" value, this is used as a notification name like the others.
	 */
	public static final String MSG_HANDLE_PUSH_NOTIFICATION_CLICKED = "intent_handle_push_notification_clicked";
	
	public static final String MSG_HANDLE_PUSH_MESSAGE_RECEIVE = "intent_handle_push_message_receive";

	// test push message received
	public static final String INTENT_TEST_PUSH_MESSAGE_RECEIVE = "intent_test_push_message_receive";
	
	@Override
	protected void initializeController()
	{
		// The base controller must exist before commands can be registered.
		super.initializeController();
		
		// PureMVC creates a new command instance each time its notification is sent.
		registerCommand(MSG_LOG_PUSH_MSG_RECEIVED, LogPushMsgReceivedCommand::new);

		registerCommand(MSG_LOG_PUSH_NOTIFICATION_CLICKED, LogPushNotificationClickedCommand::new);
		
		registerCommand(MSG_HANDLE_PUSH_NOTIFICATION_CLICKED,
				HandlePushNotificationClickCommand::new);
		
		registerCommand(MSG_HANDLE_PUSH_MESSAGE_RECEIVE,
				HandlePushMessageReceiveCommand::new);
		
		registerCommand(INTENT_TEST_PUSH_MESSAGE_RECEIVE,
				TestPushMessageReceiveCommand::new);
	}
	
	@Override
	protected void initializeModel()
	{
		super.initializeModel();
		
		// Proxies are registered during model setup so commands can retrieve them by name.
		registerProxy(new PushProxy());

		registerProxy(new PushLogProxy());
	}

	@Override
	protected void initializeView()
	{
		super.initializeView();
	}
}
