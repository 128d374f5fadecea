/*
 * Binds one MainAct to its views from construction until unbind. Construction needs the layout
 * already inflated under source, and unbind may run only once. The two click views are kept in
 * fields only so unbind can detach their listeners.
 */
package com.elteren.wifialarm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elteren.wifialarm.R;
import com.elteren.wifialarm.widget.NoScrollListView;

/**
 * Fills MainAct's list and refresh fields and sends clicks on mExit and mSearch to its onClick.
 */
public class MainAct_ViewBinding<T extends MainAct> implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  protected T target;

  private View mExitView;

  private View mSearchView;

  @UiThread
  public MainAct_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the given type, naming the field in the
    // message.
    target.mList = Utils.findRequiredViewAsType(source, R.id.mList, "field 'mList'", NoScrollListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.mRefresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mExit, "method 'onClick'");
    mExitView = view;
    // Debouncing drops further clicks on any bound view until the main looper runs the posted
    // re-enable, so two quick taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSearch, "method 'onClick'");
    mSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;
    target.mRefresh = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the activity can be
    // collected.
    mExitView.setOnClickListener(null);
    mExitView = null;
    mSearchView.setOnClickListener(null);
    mSearchView = null;

    this.target = null;
  }
}
