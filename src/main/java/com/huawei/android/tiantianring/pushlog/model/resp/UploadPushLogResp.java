/*
 * Response for a push-log upload; it adds nothing to the common response fields.
 */
package com.huawei.android.tiantianring.pushlog.model.resp;

import com.huawei.softclient.common.model.CommonResp;

public class UploadPushLogResp extends CommonResp {
}
