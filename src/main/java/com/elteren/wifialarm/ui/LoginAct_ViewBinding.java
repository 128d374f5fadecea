/*
 * Connects LoginAct's annotated fields and click handler to the views of an inflated layout, and
 * later undoes that connection. The constructor looks up each view by id and casts it to the
 * field's type. For the three buttons it installs a debouncing listener that forwards the click to
 * target.onClick, and it keeps those three views so unbind() can detach their listeners. unbind()
 * clears the fields and listeners and may run only once.
 */
package com.elteren.wifialarm.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elteren.wifialarm.R;

public class LoginAct_ViewBinding<T extends LoginAct> implements Unbinder {
  protected T target;

  private View mBtnCommitView;

  private View mBtnRegisterView;

  private View mBtnLoginView;

  @UiThread
  public LoginAct_ViewBinding(final T target, View source) {
    this.target = target;

    // A view missing from the layout, or of the wrong type, throws an exception; the text names
    // the field in that error message.
    target.mLayConfirm = Utils.findRequiredViewAsType(source, R.id.mLayConfirm, "field 'mLayConfirm'", LinearLayout.class);
    View view;
    // A button is fetched first as a plain View because the same view is stored in a field and
    // also given a listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.mBtnCommit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.mBtnCommit, "field 'mBtnCommit'", ImageView.class);
    // Kept here so unbind() can still reach the view after the target's field has been nulled.
    mBtnCommitView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap on commit
    // does not fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mUserName, "field 'mUserName'", EditText.class);
    target.mPwd = Utils.findRequiredViewAsType(source, R.id.mPwd, "field 'mPwd'", EditText.class);
    target.mConfirmPwd = Utils.findRequiredViewAsType(source, R.id.mConfirmPwd, "field 'mConfirmPwd'", EditText.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.mBg, "field 'mBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mBtnRegister, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = Utils.castView(view, R.id.mBtnRegister, "field 'mBtnRegister'", ImageView.class);
    mBtnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnLogin, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.mBtnLogin, "field 'mBtnLogin'", ImageView.class);
    mBtnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider stays a plain View, so no cast is needed.
    target.mDivider = Utils.findRequiredView(source, R.id.mDivider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind() a second time throws, because the first call ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayConfirm = null;
    target.mBtnCommit = null;
    target.mUserName = null;
    target.mPwd = null;
    target.mConfirmPwd = null;
    target.mBg = null;
    target.mBtnRegister = null;
    target.mBtnLogin = null;
    target.mDivider = null;

    // Each listener is an anonymous class that holds target, so removing it drops the views'
    // reference back to the activity.
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
    mBtnRegisterView.setOnClickListener(null);
    mBtnRegisterView = null;
    mBtnLoginView.setOnClickListener(null);
    mBtnLoginView = null;

    // Clearing target last marks the bindings as cleared for the check above.
    this.target = null;
  }
}
