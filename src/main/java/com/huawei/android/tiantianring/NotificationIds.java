package com.huawei.android.tiantianring;

/**
 * <Id控制服务>
 */
public class NotificationIds
{
    
    /** 
     * PUSH_NOTIFICATION_ID 
     */
    public static final int PUSH_NOTIFICATION_ID = 900001;
}
