/*
 * Declares a subclass of CommonResp that adds no members of its own.
 */
package com.huawei.android.tiantianring.push.model.resp;

import com.huawei.softclient.common.model.CommonResp;

public class BindPushTokenResp extends CommonResp
{

}
