/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.elteren.wifialarm;

public final class Manifest {
  public static final class permission {
    public static final String wifialarm="getui.permission.GetuiService.com.elteren.wifialarm";
  }
}
