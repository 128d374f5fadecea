/*
 * Converts dp and sp sizes to whole pixels, rounding to the nearest: 10dp at density 1.5 gives 15
 * + 0.5 → 15, and 3dp gives 4.5 + 0.5 → 5.
 */
package com.elteren.wifialarm.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * scaledDensity also takes in the user's font-size setting.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
