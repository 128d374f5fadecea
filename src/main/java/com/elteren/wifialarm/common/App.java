/*
 * Application class that reads the logged-in user from the APP_CONFIG preferences on every call
 * instead of caching it.
 */
package com.elteren.wifialarm.common;

import android.app.Application;

import com.elteren.wifialarm.bean.User;
import com.elteren.wifialarm.utils.PrefsUtil;

public class App extends Application {

    public App app;
    public static String CONFIG = "APP_CONFIG";

    public void onCreate() {
        app = this;
    }

    /**
     * Both getters need a User stored under the key user beforehand, and each repeats the full
     * preferences lookup.
     */
    public String getUserName() {//获得当前登录用户名
        PrefsUtil prefsUtil = new PrefsUtil(this, CONFIG);
        User user = (User) prefsUtil.getObject("user");//read from perference
        return user.info.name;
    }

    public String getToken() {//获得当前登录用户token
        PrefsUtil prefsUtil = new PrefsUtil(this, CONFIG);
        User user = (User) prefsUtil.getObject("user");//read from perference
        return user.info.token;
    }
}
