/*
 * Reduces the device's active network to one int code for callers such as NetBroadcastReceiver.
 */
package com.elteren.wifialarm.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * @return -1 没有网络, 0 移动网络, 1 无线网络
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network, so both checks fall through to
        // -1.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }
        }
        // Also reached when connected over a type that is neither Wi-Fi nor mobile, such as
        // Ethernet.
        return -1;
    }
}
