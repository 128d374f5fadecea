/*
 * Tracks at most one loading dialog. showLoadingDialog first dismisses any earlier dialog, then
 * shows a spinner. dismiss clears the field at once, while the dismissal itself runs later on the
 * main thread.
 */
package com.elteren.wifialarm.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * One loading dialog at a time. dismiss may be called from any thread, also when none is shown.
 */
public class DialogUtils {

    private static volatile Dialog dialog;

    public static void showLoadingDialog(Context context) {
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The back key and outside touches cannot close it, so only dismiss removes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        final Dialog shown = dialog;
        // Clearing before posting means a second dismiss, or a new show, will not touch this
        // dialog again.
        dialog = null;
        if (shown != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            });
        }
    }
}
