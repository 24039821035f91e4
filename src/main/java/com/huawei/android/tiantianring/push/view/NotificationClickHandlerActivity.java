/*
 * On creation, shows the open_url_confirm_dialog layout and hands control to the MVC facade by
 * sending an intent_handle_push_notification_clicked notification. The activity itself and the
 * push_msg_key string extra travel in the body, leaving the rest of the work to whatever handles
 * that notification name.
 */
package com.huawei.android.tiantianring.push.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.tiantianring.HiRBTMVCFacade;
import com.huawei.android.tiantianring.R;
import com.huawei.softclient.common.util.log.LogX;

public class NotificationClickHandlerActivity extends Activity {
    private static final String TAG = "NotificationClickHandlerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogX.getInstance().i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_url_confirm_dialog);

        Intent intent = getIntent();
        String strMsg = intent.getStringExtra("push_msg_key");

        // The body is a two-element array of this activity and the message; the message is null
        // when the intent carries no push_msg_key extra.
        HiRBTMVCFacade.getInstance().sendNotification("intent_handle_push_notification_clicked",
                new Object[]{this, strMsg});
    }

}
