package com.elteren.wifialarm.ui;

import static com.elteren.wifialarm.FakeServer.logIn;
import static com.elteren.wifialarm.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elteren.wifialarm.FakeServer;
import com.elteren.wifialarm.R;
import com.elteren.wifialarm.widget.SwitchView;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The alarm list, switching, deleting, the network alert. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    static final String TWO = "{\"code\":0,\"message\":\"\",\"info\":["
            + "{\"DeviceId\":\"A1\",\"Name\":\"Kitchen\",\"Password\":\"12345678\",\"SSID\":\"home\",\"Concentration\":12.5,\"Status\":true},"
            + "{\"DeviceId\":\"B2\",\"Name\":\"Cellar\",\"Password\":\"12345678\",\"SSID\":\"home\",\"Concentration\":300,\"Status\":false}]}";
    static final String OK = "{\"code\":0,\"message\":\"\"}";

    @Rule
    public FakeServer server = new FakeServer();

    private MainAct main;
    private ListView list;

    @Before
    public void open() {
        server.reply("getDeviceList", TWO);
        server.reply("updateClientId", OK);
        server.reply("changeDeviceStatus", OK);
        server.reply("deleteDevice", OK);
        logIn("ann", "t-1");
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        list = main.findViewById(R.id.mList);
        waitFor(() -> list.getChildCount() == 2 && server.calls("updateClientId").size() == 1);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private SwitchView switchOf(int row) {
        return list.getChildAt(row).findViewById(R.id.switchView);
    }

    private static Dialog tap(SwitchView view, int layoutButton) {
        view.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(layoutButton));
        return dialog;
    }

    /** Pulls the list down as a user would: the spinner shows and the refresh listener runs. */
    private static SwipeRefreshLayout pull(MainAct act) throws Exception {
        SwipeRefreshLayout refresh = act.findViewById(R.id.mRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
    }

    @Test
    public void listShowsEachAlarmRefreshReloadsAndBackGoesHome() throws Exception {
        assertEquals("ID: A1", text(0, R.id.mId));
        assertEquals("设备：Kitchen", text(0, R.id.mName));
        assertEquals("无线名称：home", text(0, R.id.mWifiName));
        assertEquals("浓度值:12.5% LEL", text(0, R.id.mAlarmValue));
        assertTrue(switchOf(0).isActivated());
        assertFalse(switchOf(1).isActivated());
        HttpUrl push = server.calls("updateClientId").get(0);
        assertEquals(PushManager.getInstance().getClientid(main), push.queryParameter("clientId"));
        assertEquals("t-1", push.queryParameter("token"));
        assertEquals("t-1", server.calls("getDeviceList").get(0).queryParameter("token"));

        server.reply("getDeviceList", "{\"code\":0,\"message\":\"\",\"info\":[]}");
        SwipeRefreshLayout refresh = pull(main);
        waitFor(() -> list.getChildCount() == 0);
        assertFalse(refresh.isRefreshing());

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void faultRowIsRedAndAServerRefusalShowsItsMessage() {
        assertEquals("   设备故障", text(1, R.id.mAlarmValue));
        assertEquals(Color.RED, ((TextView) list.getChildAt(1).findViewById(R.id.mAlarmValue)).getCurrentTextColor());

        server.reply("getDeviceList", "{\"code\":2,\"message\":\"token无效\"}");
        Robolectric.buildActivity(MainAct.class).setup();
        waitFor(() -> "token无效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anHttpErrorIsAFailureThatStopsTheSpinner() throws Exception {
        for (String call : new String[] {"getDeviceList", "updateClientId", "changeDeviceStatus", "deleteDevice"}) {
            server.reply(call, null);
        }
        tap(switchOf(0), R.id.button_true_mydialog).findViewById(R.id.button_true_mydialog).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_true_delect_mydialog).performClick();
        MainAct second = Robolectric.buildActivity(MainAct.class).setup().get();
        waitFor(() -> ShadowLog.getLogsForTag("error---->").size() == 4);
        SwipeRefreshLayout refresh = pull(second);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void switchAsksFirstThenSendsTheNewState() {
        SwitchView on = switchOf(0);
        Dialog dialog = tap(on, R.id.button_back_mydialog);
        assertFalse(on.isActivated());
        dialog.findViewById(R.id.button_back_mydialog).performClick();
        assertTrue(on.isActivated());
        assertEquals(0, server.calls("changeDeviceStatus").size());

        tap(on, R.id.button_true_mydialog).findViewById(R.id.button_true_mydialog).performClick();
        assertFalse(on.isActivated());
        waitFor(() -> "状态更改成功".equals(ShadowToast.getTextOfLatestToast()));
        HttpUrl sent = server.calls("changeDeviceStatus").get(0);
        assertEquals("A1", sent.queryParameter("deviceId"));
        assertEquals("false", sent.queryParameter("isopen"));

        SwitchView off = switchOf(1);
        tap(off, R.id.button_true_mydialog).findViewById(R.id.button_true_mydialog).performClick();
        assertTrue(off.isActivated());
        waitFor(() -> server.calls("changeDeviceStatus").size() == 2);
        assertEquals("true", server.calls("changeDeviceStatus").get(1).queryParameter("isopen"));
    }

    @Test
    public void longPressDeletesAfterConfirmAndReloads() throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_false_delect_mydialog_).performClick();
        assertEquals(0, server.calls("deleteDevice").size());

        server.reply("getDeviceList", TWO.replaceAll(",\\{\"DeviceId\":\"B2\".*\\}\\]", "]"));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // the list reloads while the dialog is open: B2 is still the one asked about
        pull(main);
        waitFor(() -> list.getChildCount() == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_true_delect_mydialog).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("B2", server.calls("deleteDevice").get(0).queryParameter("deviceId"));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("ID: A1", text(0, R.id.mId));
    }

    @Test
    public void lostNetworkAlertsAndBlocksSwitchingUntilItIsBack() {
        setNetwork(null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_true_net_mydialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_true_net_mydialog).performClick();

        SwitchView on = switchOf(0);
        Dialog dialog = tap(on, R.id.button_true_net_mydialog);
        dialog.findViewById(R.id.button_true_net_mydialog).performClick();
        assertTrue(on.isActivated());
        waitFor(() -> true);
        assertEquals(0, server.calls("changeDeviceStatus").size());

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(on, R.id.button_back_mydialog).findViewById(R.id.button_back_mydialog).performClick();

        setNetwork(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_true_net_mydialog).performClick();
        tap(on, R.id.button_true_net_mydialog);
    }
}
