/*
 * Wraps the system Wi-Fi service to ask for a scan and to read the access points found.
 */
package com.elteren.wifialarm.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 扫描附近的WIFI网络
 */
public class WifiAdmin {

    private WifiManager wifiManager;

    public WifiAdmin(Context context) {
        // The application context keeps the manager from holding on to an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * Returns what the most recent completed scan found, which may come from before the startScan
     * call just made.
     */
    public List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }
}
