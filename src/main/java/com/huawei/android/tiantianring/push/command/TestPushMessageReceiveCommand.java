/*
 * Simulates the push flow for testing by driving a HiRBTPushReceiver with canned data. The first
 * run binds a fixed token; each later run reads the next JSON file from assets in turn and feeds
 * it to onPushMsg.
 */
package com.huawei.android.tiantianring.push.command;

import android.content.Context;
import android.util.Log;

import com.huawei.android.tiantianring.push.HiRBTPushReceiver;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.log.LogX;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

/**
 *
 * 接收推送消息，测试用类<br/>
 */
public class TestPushMessageReceiveCommand extends SimpleCommand {

    private static final String TAG = "TestPushMessageReceiveCommand";
    /**
     * The statics outlive each command instance, so the receiver, the bind flag and the count
     * carry over between executions.
     */
    private static HiRBTPushReceiver sPushReceiverForTest;
    private static boolean sIsBindTokenForTest = false;
    private static String sPushTokenForTest = "000001";
    private static int mPushCount = 0;
    // 测试用例：打开应用、打开电话、打开应用2、打开短信、打开网页、打开网页2
    private String[] mTestCases = new String[] {"push_msg_open_app.json", "push_msg_open_dial.json",
            "push_msg_open_intent.json", "push_msg_open_sms.json", "push_msg_open_url.json",
            "push_msg_open_url_2.json" };

    @Override
    public void execute(INotification notification) {
        LogX.getInstance().i(TAG, "execute begin");
        LogX.getInstance().i(TAG, "push count:" + mPushCount);
        // This command's body is a Context alone, unlike the array the real message command
        // expects.
        Context ctx = (Context) notification.getBody();
        testReceivePushMsg(ctx);
        LogX.getInstance().i(TAG, "execute end");
    }

    private void testReceivePushMsg(Context ctx) {
        // The first call only binds the token and returns, so no message is sent until the second
        // call.
        if (!sIsBindTokenForTest) {
            sPushReceiverForTest = new HiRBTPushReceiver();
            sPushReceiverForTest.onToken(ctx, sPushTokenForTest);
            sIsBindTokenForTest = true;
            return;
        }
        Log.i(TAG, "PushReceiver getToken begin");
        // The count cycles through the six files; for example a count of 7 gives 7 % 6 = 1, the
        // dial case.
        int test5count = mPushCount % mTestCases.length;
        byte[] msg = FilesUtils.readBytesFromAssetsFile(ctx, mTestCases[test5count]);
        Log.i(TAG, "PushReceiver getToken end");
        sPushReceiverForTest.onPushMsg(ctx, msg, sPushTokenForTest);
        // Raised only after a message is sent, so the first message uses file index 0.
        mPushCount++;
    }
}
