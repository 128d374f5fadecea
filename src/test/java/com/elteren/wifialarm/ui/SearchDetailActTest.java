package com.elteren.wifialarm.ui;

import static com.elteren.wifialarm.FakeServer.logIn;
import static com.elteren.wifialarm.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elteren.wifialarm.FakeServer;
import com.elteren.wifialarm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** Add an alarm, through its hotspot socket (SearchDetailAct.DEVICE_AP_IP, set to 127.0.0.1 by the build). */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailActTest {

    @Rule
    public FakeServer server = new FakeServer();

    private Alarm alarm;
    private ActivityController<SearchDetailAct> controller;

    /** The test's own alarm: answers "RDMAC" with its id and the Wi-Fi line with "0", and keeps what it got. */
    static class Alarm extends Thread {
        final ServerSocket listener;
        final List<String> got = new CopyOnWriteArrayList<>();
        volatile PrintWriter out;

        Alarm() throws IOException {
            listener = new ServerSocket(SearchDetailAct.DEVICE_AP_PORT, 5, InetAddress.getByName("127.0.0.1"));
            start();
        }

        @Override
        public void run() {
            try (Socket socket = listener.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))) {
                out = new PrintWriter(socket.getOutputStream(), true);
                for (String line; (line = in.readLine()) != null; ) {
                    got.add(line);
                    if (line.equals("RDMAC")) out.println("device_id:D9");
                    if (line.startsWith("SNAME")) out.println("0");
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Before
    public void setUp() {
        logIn("ann", "t-1");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("home", "b1", "", 0, 2412),
                ShadowScanResult.newInstance("", "b2", "", 0, 2412), ShadowScanResult.newInstance("office", "b3", "", 0, 2412)));
    }

    @After
    public void tearDown() throws IOException {
        if (controller != null) controller.pause().stop().destroy();
        if (alarm != null) alarm.listener.close();
    }

    private SearchDetailAct open(Intent intent) {
        controller = Robolectric.buildActivity(SearchDetailAct.class, intent).setup();
        return controller.get();
    }

    private static void fill(Activity act, String name, String wifi, String pwd) {
        ((EditText) act.findViewById(R.id.mDeviceName)).setText(name);
        ((EditText) act.findViewById(R.id.mWifiName)).setText(wifi);
        ((EditText) act.findViewById(R.id.mPwdName)).setText(pwd);
    }

    private static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static String deviceId(Activity act) {
        return ((TextView) act.findViewById(R.id.mDeviceId)).getText().toString();
    }

    @Test
    public void addsAnAlarmFoundThroughItsHotspot() throws Exception {
        alarm = new Alarm();
        server.reply("getDeviceList", MainActTest.TWO);
        server.reply("updateClientId", MainActTest.OK);
        server.reply("updateDeviceInfo", MainActTest.OK);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.mSearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();

        SearchDetailAct act = open(search.intent);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        waitFor(() -> "D9".equals(deviceId(act)) && !loading.isShowing());
        assertEquals("RDMAC", alarm.got.get(0));

        Spinner spinner = act.findViewById(R.id.spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        waitFor(() -> "office".equals(((EditText) act.findViewById(R.id.mWifiName)).getText().toString()));

        fill(act, "Hall", "office", "password1");
        click(act, R.id.mSendInfo);
        waitFor(() -> "成功发送信息给设备".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(alarm.got.contains("SNAMEoffice\tSPASSWORDpassword1"));

        click(act, R.id.mSaveInfo);
        waitFor(act::isFinishing);
        HttpUrl saved = server.calls("updateDeviceInfo").get(0);
        assertEquals("D9", saved.queryParameter("deviceId"));
        assertEquals("Hall", saved.queryParameter("deviceName"));
        assertEquals("office", saved.queryParameter("ssid"));
        assertEquals("password1", saved.queryParameter("password"));
        assertEquals("t-1", saved.queryParameter("token"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, null);
        waitFor(() -> server.calls("getDeviceList").size() == 2);
        ListView rows = main.findViewById(R.id.mList);
        waitFor(() -> rows.getChildCount() == 2);
    }

    @Test
    public void noAlarmSaysSoRefreshTriesAgainAndTheAlarmsRepliesAndFailuresAreTold() throws Exception {
        SearchDetailAct act = open(new Intent());
        waitFor(() -> "设备连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正在获取设备ID", deviceId(act));

        alarm = new Alarm();
        click(act, R.id.mRefresh);
        waitFor(() -> "D9".equals(deviceId(act)));
        alarm.out.println("Successful");
        waitFor(() -> "设备断开连接".equals(ShadowToast.getTextOfLatestToast()));
        alarm.out.close();
        Thread.sleep(300);
        assertTrue(ShadowLog.getLogsForTag("666--->").size() <= 1);

        fill(act, "Hall", "home", "password1");
        click(act, R.id.mSaveInfo);
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }

    @Test
    public void checksShowTheirToastAndSendNothing() {
        SearchDetailAct act = open(new Intent());
        waitFor(() -> "设备连接失败".equals(ShadowToast.getTextOfLatestToast()));
        String[][] checks = {{"", "home", "password1", "请输入设备名称"}, {"Hall", "", "password1", "请输入无线名称"},
                {"Hall", "home", "", "请输入无线密码"}, {"Hall", "home", "pass", "无线密码过短"},
                {"Hall", "home", "password1password1pass", "无线密码过长"}, {"Hall", "home", "password1", "获取设备ID失败"}};
        for (String[] c : checks) {
            fill(act, c[0], c[1], c[2]);
            click(act, R.id.mSaveInfo);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) act.findViewById(R.id.mDeviceId)).setText("");
        ShadowToast.reset();
        click(act, R.id.mSendInfo);
        assertEquals("获取设备ID失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count());
    }
}
