/*
 * Exercises LoginAct through its views against FakeServer. The screen opens in register mode, and
 * the login tab switches it. Each test types into the fields, taps commit, then idles the main
 * looper until a toast appears, the user is stored under "user" in App.CONFIG, or the next
 * activity starts. Register and login differ in the confirm field and in which call is sent.
 */
package com.elteren.wifialarm.ui;

import static com.elteren.wifialarm.FakeServer.logIn;
import static com.elteren.wifialarm.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elteren.wifialarm.FakeServer;
import com.elteren.wifialarm.R;
import com.elteren.wifialarm.common.App;
import com.elteren.wifialarm.utils.PrefsUtil;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public FakeServer server = new FakeServer();

    private LoginAct act;

    @Before
    public void open() {
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
    }

    private void commit(String name, String pwd, String confirm) {
        ((EditText) act.findViewById(R.id.mUserName)).setText(name);
        ((EditText) act.findViewById(R.id.mPwd)).setText(pwd);
        ((EditText) act.findViewById(R.id.mConfirmPwd)).setText(confirm);
        click(R.id.mBtnCommit);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        // The one idle after the synchronous click runs posted work, including butterknife
        // re-enabling clicks, so the next click is not dropped.
        waitFor(() -> true);
    }

    private static void toastIs(String text) {
        // Waits rather than asserts, because the toast comes after the server answers on another
        // thread.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int image(int id) {
        return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void registerSendsNameAndPasswordAndShowsTheAnswer() {
        // A code 0 answer shows the app's own success text, not the server's message.
        server.reply("registerUser", "{\"code\":0,\"message\":\"成功\"}");
        commit("ann", "secret1", "secret1");
        toastIs("注册成功，请登录");
        HttpUrl sent = server.calls("registerUser").get(0);
        assertEquals("ann", sent.queryParameter("loginName"));
        assertEquals("secret1", sent.queryParameter("password"));

        // With code 1 the server's message is shown as it is; the fields still hold the last
        // input, so commit alone sends again.
        server.reply("registerUser", "{\"code\":1,\"message\":\"用户名已存在\"}");
        click(R.id.mBtnCommit);
        toastIs("用户名已存在");
    }

    @Test
    public void loginKeepsTheUserAndOpensMain() {
        server.reply("login", "{\"code\":0,\"message\":\"\",\"info\":{\"name\":\"ann\",\"token\":\"t-1\"}}");
        // Switches to login mode first; commit then sends login and ignores the empty confirm
        // field.
        click(R.id.mBtnLogin);
        commit("ann", "secret1", "");
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        // Success opens MainAct and finishes the login screen; App then reads the name and token
        // from the stored user.
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("ann", app.getUserName());
        assertEquals("t-1", app.getToken());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndKeepsNothing() {
        server.reply("login", "{\"code\":1,\"message\":\"密码错误\"}");
        click(R.id.mBtnLogin);
        commit("ann", "wrong", "");
        toastIs("密码错误");
        // A refused login stores no user and starts nothing.
        assertNull(new PrefsUtil(act, App.CONFIG).getObject("user"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void anHttpErrorIsAFailureAndKeepsNothing() {
        // No replies are set, so both registerUser and login get 404, and each logs once under
        // "error---->".
        commit("ann", "secret1", "secret1");
        click(R.id.mBtnLogin);
        commit("ann", "secret1", "");
        waitFor(() -> ShadowLog.getLogsForTag("error---->").size() == 2);
        assertNull(new PrefsUtil(act, App.CONFIG).getObject("user"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void checksShowTheirToastAndSendNothing() {
        // Each row is name, password, confirm and the expected toast; the checks run in this
        // order, so the first empty or mismatched field wins.
        String[][] register = {{"", "p", "p", "请输入用户名"}, {"a", "", "p", "请输入密码"},
                {"a", "p", "", "请输入确认密码"}, {"a", "p", "q", "密码不一致"}};
        for (String[] c : register) {
            commit(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // In login mode only the name and password are checked, not the confirm field.
        click(R.id.mBtnLogin);
        commit("", "p", "");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        commit("a", "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No failed check reached the server.
        assertEquals(0, server.count());
    }

    @Test
    public void tabsSwitchTheModeTheImagesAndClearTheFields() {
        ((EditText) act.findViewById(R.id.mUserName)).setText("ann");
        ((EditText) act.findViewById(R.id.mConfirmPwd)).setText("kept");
        // A tap on the register tab clears the name but leaves the confirm field.
        click(R.id.mBtnRegister);
        assertEquals("", ((EditText) act.findViewById(R.id.mUserName)).getText().toString());
        assertEquals("kept", ((EditText) act.findViewById(R.id.mConfirmPwd)).getText().toString());

        click(R.id.mBtnLogin);
        // The login tab hides the confirm row and empties it, and swaps all four images to their
        // login forms.
        assertEquals(View.GONE, act.findViewById(R.id.mLayConfirm).getVisibility());
        assertEquals("", ((EditText) act.findViewById(R.id.mConfirmPwd)).getText().toString());
        assertEquals(R.mipmap.login_login_btn, image(R.id.mBtnCommit));
        assertEquals(R.mipmap.login_bg_login, image(R.id.mBg));
        assertEquals(R.mipmap.login_login, image(R.id.mBtnLogin));
        assertEquals(R.mipmap.login_sign_un, image(R.id.mBtnRegister));

        click(R.id.mBtnRegister);
        // Back in register mode, the confirm row shows again and the commit and tab images switch
        // back.
        assertEquals(View.VISIBLE, act.findViewById(R.id.mLayConfirm).getVisibility());
        assertEquals(R.mipmap.login_sign_btn, image(R.id.mBtnCommit));
        assertEquals(R.mipmap.login_sign, image(R.id.mBtnRegister));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        // An empty device list and an accepted updateClientId let MainAct open without errors.
        server.reply("getDeviceList", "{\"code\":0,\"message\":\"\",\"info\":[]}");
        server.reply("updateClientId", "{\"code\":0,\"message\":\"\"}");
        logIn("ann", "t-1");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.mExit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button_false_out_mydialog_ closes the dialog and leaves the user stored.
        dialog.findViewById(R.id.button_false_out_mydialog_).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(new PrefsUtil(main, App.CONFIG).getObject("user"));
        // Idling lets the debounced mExit listener accept the next tap.
        waitFor(() -> true);

        main.findViewById(R.id.mExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_true_out_mydialog).performClick();
        // button_true_out_mydialog removes the stored user and opens LoginAct.
        assertNull(new PrefsUtil(main, App.CONFIG).getObject("user"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    }
}
