/*
 * Wraps WifiManager to switch Wi-Fi on and off, scan, read the connection, connect to or add
 * configured networks, hold a Wi-Fi lock and watch for a network-ready broadcast. The manager,
 * context and last WifiInfo are static, so every instance shares them, and init from any instance
 * replaces them for all. Getters such as getNetworkId, getIPAddress, getMacAddress and getBSSID
 * read the cached WifiInfo, which only getSSID and disconnectWifi refresh. One of those two must
 * therefore run first, or the getters return their defaults.
 */
package com.huawei.android.tiantianring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WifiAdmin {
    // 定义WifiManager对象
    private static WifiManager mWifiManager;
    // 定义Context
    private static Context context;
    // 定义WifiInfo对象
    private static WifiInfo mWifiInfo;
    // 扫描出的网络连接列表
    private List<ScanResult> listResult;
    // 一个ScanResult的信息
    private ScanResult mScanResult;
    // 网络连接列表
    private List<WifiConfiguration> mWifiConfiguration;
    // 定义一个WifiLock
    WifiManager.WifiLock mWifiLock;
    private boolean flag;
    private StringBuffer mStringBuffer = new StringBuffer();
    private static final String TAG = "WifiAdmin";

    private static final int DEFUALT_APN_OK = 0;
    private static final int CHANGE_APN_OK = 1;
    private static final int CHANGE_APN_FAILED = -1;
    private NetWorkBroastReceiver nwBroastReceiver;

    public WifiAdmin() {
        init();
    }

    // 获取WifiManager对象
    public void init() {
        // MainActivity.instance must be set before a WifiAdmin is built, since init reads its
        // application context.
        context = MainActivity.instance.getApplicationContext();
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Log.i(TAG, "WifiAdmin.java init() finish");
    }

    // 释放wifi对象
    public void release() {
        if (mWifiManager != null) {
            // After release the shared manager is null for every instance, so methods that use it
            // fail until init runs again.
            mWifiManager = null;
        }
        Log.i(TAG, "WifiAdmin.java release() finish");
    }

    // 打开WIFI
    public void openNetCard() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    // 关闭WIFI
    public void closeNetCard() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    // 检查当前WIFI状态
    public int checkNetCardState() {
        // Returns one of the WifiManager WIFI_STATE_ constants, such as WIFI_STATE_ENABLED.
        return mWifiManager.getWifiState();
    }

    // 扫描周围的网络
    public boolean scan() {
        flag = mWifiManager.startScan();
        return flag;
    }

    // 得到扫描结果
    public String getScanResult() {
        // mStringBuffer is created with the field, so this check always passes and each call
        // starts from an empty buffer instead of adding to the previous report.
        if (mStringBuffer != null) {
            mStringBuffer = new StringBuffer();
        }
        // startScan only requests a scan. The results read right after are the ones the system
        // already holds, which may come from an earlier scan.
        scan();
        try {
            listResult = mWifiManager.getScanResults();
        } catch (Exception e) {
            Log.e(TAG, "WifiAdmin.java try listResult" + e.toString());
            // If reading the results throws, the empty string is returned instead of a report.
            return "";
        }
        Log.e(TAG, "WifiAdmin.java listResult:" + listResult);
        if (listResult != null) {// 当用户还没有设置WIFI的时候，result=null
            int i = 0;
            for (i = 0; i < listResult.size(); i++) {
                mScanResult = listResult.get(i);
                // Each network gives one numbered entry followed by a blank line. For example, the
                // second network starts with "NO.2 :", then its SSID, BSSID, capabilities,
                // frequency, signal level and describeContents value, joined by "->".
                mStringBuffer = mStringBuffer.append("NO.").append((i + 1)).append(" :").append(mScanResult.SSID)
                        .append("->").append(mScanResult.BSSID).append("->").append(mScanResult.capabilities)
                        .append("->").append(mScanResult.frequency).append("->").append(mScanResult.level).append("->")
                        .append(mScanResult.describeContents()).append("\n").append("\n");
            }
        }
        android.util.Log.d(TAG, "StringBuffer" + mStringBuffer.toString());
        return mStringBuffer.toString();
    }

    public void connect() {
    }

    // 判断是否连上网络
    public boolean isConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports itself connected. That
        // network can be mobile data as well as Wi-Fi.
        if (connectivity == null) {
            System.out.println("**** newwork is off");
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                System.out.println("**** newwork is off");
                return false;
            } else if (info.isConnected()) {
                System.out.println("**** newwork is on");
                return true;
            } else {
                System.out.println("**** newwork is off");
                return false;
            }

        }
    }

    // 断开当前的网络
    public void disconnectWifi() {
        // Refreshes the cached WifiInfo first, so getNetworkId gives the current network's id.
        // disableNetwork then stops automatic reconnection to that network before disconnect drops
        // the link.
        mWifiInfo = mWifiManager.getConnectionInfo();
        int netId = getNetworkId();

        // 关闭网络连接
        mWifiManager.disableNetwork(netId);

        Log.i(TAG, "WifiAdmin.java disconnectWifi()");
        Log.i(TAG, mWifiManager.toString());
        try {
            mWifiManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "mWifiManager.disconnect();" + e.toString());
        }
    }

    // 检查当前网络状态
    public void checkNetWorkState() {
        if (mWifiInfo != null) {
        }
    }

    // 得到网络ID
    public int getNetworkId() {

        // Returns 0 while no WifiInfo has been cached.
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }

    // 得到IP地址
    public int getIPAddress() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    // getSSID
    public String getSSID() {
        Log.e(TAG, "getSSID.........");
        try {
            mWifiInfo = mWifiManager.getConnectionInfo();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return "";
        }
        // A failed read returns the empty string; WifiInfo.getSSID usually wraps a UTF-8 name in
        // double quotes.
        return mWifiInfo.getSSID();
    }

    public void check() {
        doCheckAPN();
    }

    private void doCheckAPN() {
        try {
            setBroadCastAboutNet();
        } catch (Exception e) {

        }
        // num is fixed to CHANGE_APN_FAILED, so the switch always takes its first case and calls
        // toLogin at once. Exceptions from registering the receiver are swallowed above.
        int num = CHANGE_APN_FAILED;
        Log.d(TAG, "checkNetwork num:" + num);
        switch (num) {
        case CHANGE_APN_FAILED:
            Log.d(TAG, "CHANGE_APN_FAILE num:" + CHANGE_APN_FAILED);
            toLogin();
            break;
        case DEFUALT_APN_OK:
            Log.d(TAG, "DEFUALT_APN_OK num:" + DEFUALT_APN_OK);
            toLogin();
            break;
        case CHANGE_APN_OK:
            break;
        default:
            break;
        }
    }

    void toLogin() {
        Log.e(TAG, "login successful..................");
    }

    private void setBroadCastAboutNet() {

        // Unregistering any earlier receiver first keeps at most one NetWorkBroastReceiver
        // registered at a time.
        unregesiterBroadcast();
        nwBroastReceiver = new NetWorkBroastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.softclient.network.ok");
        context.registerReceiver(nwBroastReceiver, filter);
    }

    private void unregesiterBroadcast() {
        if (null != nwBroastReceiver) {

            // unregisterReceiver throws if the receiver is not registered, so the field is nulled
            // right after; this path then cannot unregister the same receiver twice.
            context.unregisterReceiver(nwBroastReceiver);

            nwBroastReceiver = null;
        }
    }

    class NetWorkBroastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts to the first matching broadcast only: it calls toLogin and then unregisters
            // itself, so a later broadcast needs another call to check.
            if (action.equals("com.huawei.softclient.network.ok")) {
                Log.e(TAG, "NetWorkBroastReceiver");
                toLogin();

                unregesiterBroadcast();
            }
        }
    }

    public void acquireWifiLock() {
        // creatWifiLock must have run first, since mWifiLock stays null until then.
        mWifiLock.acquire();
    }

    public void releaseWifiLock() {
        // Releasing only when held avoids the exception that release throws for a
        // reference-counted lock that is not held.
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public void creatWifiLock() {
        mWifiLock = mWifiManager.createWifiLock("Test");
    }

    public List<WifiConfiguration> getConfiguration() {
        // Holds the list read by the last connectConfiguration call, and stays null until one
        // runs.
        return mWifiConfiguration;
    }

    public void connectConfiguration(int index) {
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        // 索引大于配置好的网络索引返回
        if (mWifiConfiguration == null || index >= mWifiConfiguration.size()) {
            return;
        }
        // 连接配置好的指定ID的网络
        mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId, true);
    }

    public String getMacAddress() {
        // These getters return the text "NULL" while no WifiInfo has been cached.
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
    }

    public String getBSSID() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
    }

    public String getWifiInfo() {
        return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
    }

    public int addNetwork(WifiConfiguration wcg) {
        // The new network id is returned to the caller, and -1 means the configuration was
        // rejected.
        int wcgID = mWifiManager.addNetwork(wcg);
        mWifiManager.enableNetwork(wcgID, true);
        return wcgID;
    }

}
