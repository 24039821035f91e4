/*
 * Registers the device's push token with the server at most once per token value.
 * requestBindPushToken compares the token with the one saved in private shared preferences and
 * returns without a request when they match. Otherwise it sends the IMSI-based sid and the token
 * to the bindpushtoken.do endpoint and attaches the token to the request as alpha data. The
 * response handler saves that attached token only when both the error code and the result code are
 * zero. Any failure is only logged and nothing is saved, so the next call with the same token
 * tries again.
 */
package com.huawei.android.tiantianring.push.model;

import android.content.Context;

import com.huawei.android.tiantianring.SystemConfig;
import com.huawei.android.tiantianring.TianTianRingApplication;
import com.huawei.android.tiantianring.pushlog.model.resp.UploadPushLogResp;
import com.huawei.softclient.common.request.SimpleXMLRequest;
import com.huawei.softclient.common.request.XMLHttpCallback;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.RequestParams;

import org.puremvc.java.patterns.proxy.Proxy;

public class PushProxy extends Proxy
{
    public static final String TAG = "PushProxy";

    /**
     * Name of the preferences file read by isTokenBound and written by saveBoundToken;
     * HUAWEI_PUSH_TOKEN_KEY is used both as the key in this file and as the alpha data key on the
     * request.
     */
    private static final String HIRBT_PREFS_NAME = "hirbt_prefs_name";

    private static final String HUAWEI_PUSH_TOKEN_KEY = "huawei_push_token_key";

    private static final String ACTION_BIND_PUSH_TOKEN = "bindpushtoken.do";

    public PushProxy()
    {
        super(PushProxy.TAG);
    }

    private void onBindPushTokenResp(Object obj)
    {
        // The instanceof test already rejects null, so a missing or differently typed response is
        // ignored silently.
        if (obj != null && obj instanceof UploadPushLogResp)
        {
            UploadPushLogResp resp = (UploadPushLogResp) obj;
            if (resp.getErrcode() == 0 && resp.getResultcode() == 0)
            {
                // Saves the token that was attached to this request rather than any value held
                // elsewhere, so the stored value always matches what the server accepted.
                saveBoundToken((String) resp.getAlphaData(HUAWEI_PUSH_TOKEN_KEY));
                LogX.getInstance().i(TAG, "bind push token success");
            }
        }
    }

    private void saveBoundToken(String pushToken)
    {
        // commit writes synchronously, so isTokenBound sees the new value as soon as this returns.
        TianTianRingApplication.getInstance()
                .getSharedPreferences(HIRBT_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(HUAWEI_PUSH_TOKEN_KEY, pushToken)
                .commit();
    }

    private boolean isTokenBound(String pushToken)
    {
        boolean bound;
        String boundToken = TianTianRingApplication.getInstance()
                .getSharedPreferences(HIRBT_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(HUAWEI_PUSH_TOKEN_KEY, null);
        // pushToken must not be null, or equals throws NullPointerException; when nothing has been
        // saved yet, boundToken is null, the comparison is false and a request is sent.
        if (pushToken.equals(boundToken))
        {
            LogX.getInstance().i(TAG, "token:" + pushToken + " is already bound.");
            bound = true;
        }
        else
        {
            LogX.getInstance().i(TAG, "token:" + pushToken + " not bound.");
            bound = false;
        }
        return bound;
    }

    public void requestBindPushToken(Context ctx, String pushToken)
    {
        LogX.getInstance().i(TAG, "bind push token:" + pushToken);
        // Two calls made before the first response arrives both find the token unbound, so both
        // send a request.
        if (!isTokenBound(pushToken))
        {
            RequestParams params = new RequestParams();
            params.put("sid", PhoneInfoUtils.getImsiInfo(ctx));
            params.put("pushtoken", pushToken);

            SimpleXMLRequest request = new SimpleXMLRequest(SystemConfig.getEsgServerURL() + ACTION_BIND_PUSH_TOKEN);
            request.setRequestParams(params);
            request.setRespClass(UploadPushLogResp.class);
            request.putAlphaData(HUAWEI_PUSH_TOKEN_KEY, pushToken);

            // onError only logs, so the token stays unsaved and the next call retries the bind.
            request.sendHttpRequest(new XMLHttpCallback() {
                @Override
                public void onError(IHttpRequest request, Exception e)
                {
                    super.onError(request, e);
                    LogX.getInstance().e(TAG, "bind push token error", e);
                }

                @Override
                public void onResult(IHttpRequest favoriteRequest, IResponse result)
                {
                    super.onResult(favoriteRequest, result);
                    // Passes the callback's response object to onBindPushTokenResp, which decides
                    // whether the bind succeeded.
                    onBindPushTokenResp(getRespObj());
                }
            });
        }
    }
}
