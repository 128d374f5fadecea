/*
 * Connects SearchDetailAct's annotated fields and click handler to its layout. The constructor
 * looks up each required view by ID, stores it in the activity's field, and wires the back, save
 * and send buttons to target.onClick through debouncing listeners. unbind undoes all of this and
 * may run only once.
 */
package com.elteren.wifialarm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elteren.wifialarm.R;

public class SearchDetailAct_ViewBinding<T extends SearchDetailAct> implements Unbinder {
  protected T target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View backView;

  private View saveInfoView;

  private View sendInfoView;

  @UiThread
  public SearchDetailAct_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view has another
    // type; the quoted field name is used in that error message.
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.mDeviceName, "field 'mDeviceName'", EditText.class);
    target.mWifiName = Utils.findRequiredViewAsType(source, R.id.mWifiName, "field 'mWifiName'", EditText.class);
    target.mPwdName = Utils.findRequiredViewAsType(source, R.id.mPwdName, "field 'mPwdName'", EditText.class);
    target.mDeviceId = Utils.findRequiredViewAsType(source, R.id.mDeviceId, "field 'mDeviceId'", TextView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.mRefresh, "field 'mRefresh'", ImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.mBack, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap on
    // save does not send two server requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSaveInfo, "method 'onClick'");
    saveInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSendInfo, "method 'onClick'");
    sendInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind fails here instead of clearing listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeviceName = null;
    target.mWifiName = null;
    target.mPwdName = null;
    target.mDeviceId = null;
    target.mRefresh = null;

    backView.setOnClickListener(null);
    backView = null;
    saveInfoView.setOnClickListener(null);
    saveInfoView = null;
    sendInfoView.setOnClickListener(null);
    sendInfoView = null;

    // Dropping target releases the activity and marks the bindings as cleared.
    this.target = null;
  }
}
