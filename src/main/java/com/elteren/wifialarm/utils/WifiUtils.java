/*
 * Abstract base whose subclasses carry out receiver registration and removal themselves.
 */
package com.elteren.wifialarm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * WIFI帮助类: the screen that makes one says how its receivers are registered.
 */
public abstract class WifiUtils {

    /**
     * The context is not kept; a subclass that needs one must hold it itself.
     */
    public WifiUtils(Context context) {
    }

    public abstract Intent myRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter);

    public abstract void myUnregisterReceiver(BroadcastReceiver receiver);
}
