/*
 * Starts the app the way the launcher does. It asks the package manager for this package's launch
 * intent, loads the activity class that intent names, and drives it through create, start and
 * resume with Robolectric. The printed line shows the opened screen, the Application class and
 * whatever BASE_URL holds without a FakeServer, since none runs here.
 */
package com.elteren.wifialarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.elteren.wifialarm.common.App;
import com.elteren.wifialarm.common.BaseAct;
import com.elteren.wifialarm.ui.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher intent that the manifest names opens LoginAct, App created first.
 * With -Dtest=StartTest it is also the README's start command, and prints the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLogin() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Opened " + shown.getClass().getName() + " in " + app.getClass().getName() + ", server " + BaseAct.BASE_URL);
        assertEquals(LoginAct.class, shown.getClass());
        // Finding the commit button shows that the login layout was inflated, not just that the
        // class was created.
        assertNotNull(shown.findViewById(R.id.mBtnCommit));
    }
}
