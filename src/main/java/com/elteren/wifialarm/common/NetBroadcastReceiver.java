/*
 * Passes each connectivity change to the one listener kept in BaseAct.evevt, as the code
 * NetUtil.getNetWorkState works out; other broadcasts, or a null listener, are dropped.
 */
package com.elteren.wifialarm.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Hears the network change broadcast and hands the new state to the shown activity.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && BaseAct.evevt != null) {
            BaseAct.evevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    /**
     * This is what BaseAct.evevt holds; netMobile is -1, 0 or 1, as NetUtil returns it.
     */
    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
