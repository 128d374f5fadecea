/*
 * Butter Knife binder for the device-row holder in MainAct's list. The constructor looks up each
 * child view by id in the inflated row and stores it in the matching holder field. Butter Knife's
 * required lookup throws if a view is absent or has another type. unbind() nulls those fields and
 * the kept target, so a second call fails with IllegalStateException.
 */
package com.elteren.wifialarm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elteren.wifialarm.R;
import com.elteren.wifialarm.widget.SwitchView;

public class MainAct$DeviceInfoAdapter$ViewHolder_ViewBinding<T extends MainAct.DeviceInfoAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being filled. It is set once by the constructor and cleared by unbind, which uses it as
   * its already-unbound marker.
   */
  protected T target;

  @UiThread
  public MainAct$DeviceInfoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImg = Utils.findRequiredViewAsType(source, R.id.mImg, "field 'mImg'", ImageView.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.mId, "field 'mId'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.mName, "field 'mName'", TextView.class);
    target.mWifiName = Utils.findRequiredViewAsType(source, R.id.mWifiName, "field 'mWifiName'", TextView.class);
    target.mAlarmValue = Utils.findRequiredViewAsType(source, R.id.mAlarmValue, "field 'mAlarmValue'", TextView.class);
    // The layout id switchView is bound to the field named switch_Button. The message string names
    // the field, not the id.
    target.switch_Button = Utils.findRequiredViewAsType(source, R.id.switchView, "field 'switch_Button'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice is an error and not a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImg = null;
    target.mId = null;
    target.mName = null;
    target.mWifiName = null;
    target.mAlarmValue = null;
    target.switch_Button = null;

    this.target = null;
  }
}
