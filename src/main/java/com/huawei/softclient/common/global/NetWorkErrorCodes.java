/*
 * Integer result codes for network calls, with a check that groups the connection-level failures.
 */
package com.huawei.softclient.common.global;

public final class NetWorkErrorCodes {
    // 0表示成功
    public static final int OK = 0;

    private NetWorkErrorCodes() {

    }

    // 网络不通
    public static final int NO_NETWORK = 500;
    // 服务器连接错误
    public static final int CONNECTION_REFUSED = 501;
    // 服务器返回错误
    public static final int CONNECTION_REFUSED_FIVE_ZERO_TWO = 502;

    // 其它原因
    public static final int OTHER_ERROR = 502;

    // 超时
    public static final int NETWORK_TIMEOUT_ERROR = 2000;
    
    /**
     * True for 500, 501, 502 and 2000. OTHER_ERROR shares 502, so it also counts, while OK (0)
     * does not.
     */
    public static boolean isNetWorkError(int errorCode){
    	return (errorCode == NO_NETWORK || errorCode == CONNECTION_REFUSED || errorCode == CONNECTION_REFUSED_FIVE_ZERO_TWO || errorCode == NETWORK_TIMEOUT_ERROR);
    }

}
