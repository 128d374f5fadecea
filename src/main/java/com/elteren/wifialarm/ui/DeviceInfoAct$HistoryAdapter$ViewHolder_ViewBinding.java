/*
 * Binds one history row: the constructor looks up the time and value text views in the row and
 * stores them in the holder's fields, and unbind clears them again. A missing view makes the
 * lookup throw, and a second unbind throws because target is already null.
 */
package com.elteren.wifialarm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elteren.wifialarm.R;

public class DeviceInfoAct$HistoryAdapter$ViewHolder_ViewBinding<T extends DeviceInfoAct.HistoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceInfoAct$HistoryAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTime = Utils.findRequiredViewAsType(source, R.id.mTime, "field 'mTime'", TextView.class);
    target.mAlarmValue = Utils.findRequiredViewAsType(source, R.id.mAlarmValue, "field 'mAlarmValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target is null, further unbind calls throw here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;
    target.mAlarmValue = null;

    this.target = null;
  }
}
