/*
 * Holds the open activities in one process-wide stack, created lazily on the first getInstance
 * call.
 */
package com.elteren.wifialarm.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity统一管理: the activities that are open, in the order they opened.
 */
public class ActManager {

    private static ActManager instance;
    private Stack<Activity> activities = new Stack<>();

    public static synchronized ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.push(activity);
    }

    /**
     * Removes the given activity wherever it sits in the stack, not only from the top; an activity
     * that is not in it leaves the stack unchanged.
     */
    public void pop(Activity activity) {
        activities.remove(activity);
    }
}
