/*
 * Connects the device-detail screen to its layout. The constructor finds each required view by id
 * and stores it in the screen's fields, then attaches a click listener to the back view that calls
 * the screen's onClick. unbind reverses this by nulling every field and detaching the listener. It
 * must run at most once, since target is null afterwards and a second call throws.
 */
package com.elteren.wifialarm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elteren.wifialarm.R;
import com.elteren.wifialarm.widget.CustomChart;
import com.elteren.wifialarm.widget.NoScrollListView;

public class DeviceInfoAct_ViewBinding<T extends DeviceInfoAct> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the back-button listener after the constructor's local variable is
   * gone.
   */
  private View mBackView;

  @UiThread
  public DeviceInfoAct_ViewBinding(final T target, View source) {
    this.target = target;

    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.mCurrentTime, "field 'mCurrentTime'", TextView.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.mId, "field 'mId'", TextView.class);
    target.mAlarmValue = Utils.findRequiredViewAsType(source, R.id.mAlarmValue, "field 'mAlarmValue'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.mList, "field 'mList'", NoScrollListView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.mLineChart, "field 'mLineChart'", CustomChart.class);
    target.mAlarmImg = Utils.findRequiredViewAsType(source, R.id.mAlarmImg, "field 'mAlarmImg'", ImageView.class);
    target.mAlarmImg1 = Utils.findRequiredViewAsType(source, R.id.mAlarmImg1, "field 'mAlarmImg1'", ImageView.class);
    target.mAlarmTxt1 = Utils.findRequiredViewAsType(source, R.id.mAlarmTxt1, "field 'mAlarmTxt1'", TextView.class);
    target.mAlarmTxt2 = Utils.findRequiredViewAsType(source, R.id.mAlarmTxt2, "field 'mAlarmTxt2'", TextView.class);
    View mBack;
    mBack = Utils.findRequiredView(source, R.id.mBack, "method 'onClick'");
    mBackView = mBack;
    // The debouncing listener drops repeat clicks that arrive too quickly, so a double tap does
    // not finish the screen and start MainAct twice.
    mBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCurrentTime = null;
    target.mId = null;
    target.mAlarmValue = null;
    target.mList = null;
    target.mLineChart = null;
    target.mAlarmImg = null;
    target.mAlarmImg1 = null;
    target.mAlarmTxt1 = null;
    target.mAlarmTxt2 = null;

    // Detaching the listener removes the view's reference to the anonymous listener, which holds
    // target.
    mBackView.setOnClickListener(null);
    mBackView = null;

    this.target = null;
  }
}
