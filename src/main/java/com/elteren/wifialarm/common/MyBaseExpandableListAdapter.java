/*
 * Adds nothing to BaseExpandableListAdapter, so subclasses supply every group, child and view
 * themselves.
 */
package com.elteren.wifialarm.common;

import android.widget.BaseExpandableListAdapter;

public abstract class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
}
