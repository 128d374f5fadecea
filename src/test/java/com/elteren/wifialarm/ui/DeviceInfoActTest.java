/*
 * Drives DeviceInfoAct against FakeServer. A device is opened from MainAct's list or straight from
 * an intent with the extra "id". Its getMonitorInfo readings are served as JSON built from {value,
 * days ago, time} triples, and the test idles the main looper until the screen shows them. It
 * checks the current value and images, the chart data, the flat history for few readings and the
 * per-day groups for five or more. It also covers polling and its end on destroy, the failure
 * path, and touch handling in CustomChart.
 */
package com.elteren.wifialarm.ui;

import static com.elteren.wifialarm.FakeServer.logIn;
import static com.elteren.wifialarm.FakeServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elteren.wifialarm.FakeServer;
import com.elteren.wifialarm.R;
import com.elteren.wifialarm.widget.CustomChart;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;

/** An alarm's readings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActTest {

    @Rule
    public FakeServer server = new FakeServer();

    @Before
    public void logInFirst() {
        logIn("ann", "t-1");
    }

    /** The server's reply for these readings, oldest first: each one is {value, days ago, "HH:mm:ss"}. */
    private static String readings(Object[]... list) {
        // For example, readings({5.0, 0, "08:00:00"}) gives
        // {"code":0,"message":"","info":{"IsWarning":false,"list":[{"Concentration":5.0,"UploadTime":"<today>
        // 08:00:00"}]}}.
        StringBuilder json = new StringBuilder("{\"code\":0,\"message\":\"\",\"info\":{\"IsWarning\":false,\"list\":[");
        for (Object[] r : list) {
            // A comma goes before every entry except the first, which is recognised by the '[' the
            // list opened with.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"Concentration\":").append(r[0]).append(",\"UploadTime\":\"").append(time(r)).append("\"}");
        }
        return json.append("]}}").toString();
    }

    private static String day(int daysAgo) {
        // Counts back in calendar days in the default time zone, so day(1) is yesterday's date
        // whatever the hour.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String time(Object[] r) {
        return day((Integer) r[1]) + " " + r[2];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        // Reads the resource id the drawable was made from, so image changes can be compared with
        // R.mipmap values.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapOnARowShowsItsReadingsAndPollsThem() throws Exception {
        server.reply("getDeviceList", MainActTest.TWO);
        server.reply("updateClientId", MainActTest.OK);
        // 300 is the value this screen treats as a fault: it shows as -1 in the chart and as
        // "Falut" in red in the history.
        Object[] first = {5.0, 0, "08:00:00"}, fault = {300, 0, "08:01:00"}, last = {12.0, 0, "08:02:00"};
        server.reply("getMonitorInfo", readings(first, fault, last));
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView rows = main.findViewById(R.id.mList);
        // Rows appear only after getDeviceList has answered, so the click must wait for them.
        waitFor(() -> rows.getChildCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The intent MainAct started for the tapped row carries the device id that the next screen
        // sends.
        Intent open = shadowOf(main).getNextStartedActivity();

        ActivityController<DeviceInfoAct> controller = Robolectric.buildActivity(DeviceInfoAct.class, open).setup();
        DeviceInfoAct act = controller.get();
        // The readings arrive asynchronously; the newest one, 12.0, in the value field shows they
        // were displayed.
        waitFor(() -> "12.0%".equals(text(act.getWindow().getDecorView(), R.id.mAlarmValue)));
        View screen = act.getWindow().getDecorView();
        assertEquals("A1", server.calls("getMonitorInfo").get(0).queryParameter("deviceId"));
        assertEquals("ID：A1", text(screen, R.id.mId));
        assertTrue(text(screen, R.id.mCurrentTime).startsWith(day(0)));
        // Chart data keep the server's order, oldest first, with the fault as -1.
        assertEquals(Arrays.asList(5f, -1f, 12f), ((CustomChart) act.findViewById(R.id.mLineChart)).datas);
        // With 12.0 last the alarm image is device_alarm1; later, with 5.0 last, it turns to
        // device_alarm.
        assertEquals(R.mipmap.device_alarm1, image(screen, R.id.mAlarmImg));
        assertEquals(R.mipmap.breakdown_, image(screen, R.id.mAlarmImg1));
        ListView history = act.findViewById(R.id.mList);
        waitFor(() -> history.getChildCount() == 3);
        // The history lists the newest first: the last reading is row 0 and the fault is row 1.
        assertEquals("12.0%LEL", text(history.getChildAt(0), R.id.mAlarmValue));
        assertEquals(time(last), text(history.getChildAt(0), R.id.mTime));
        assertEquals("Falut", text(history.getChildAt(1), R.id.mAlarmValue));
        assertEquals(Color.RED, ((TextView) history.getChildAt(1).findViewById(R.id.mAlarmValue)).getCurrentTextColor());

        // Changing the reply while the screen is open tests polling: the next fetch brings five
        // readings, with 5.0 newest.
        server.reply("getMonitorInfo", readings(first, fault, last, last, new Object[] {5.0, 0, "08:03:00"}));
        waitFor(() -> "5.0%".equals(text(screen, R.id.mAlarmValue)));
        assertEquals(R.mipmap.device_alarm, image(screen, R.id.mAlarmImg));
        // Five readings switch the screen from the flat history to the per-day list.
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.exlist_test1).getVisibility());

        act.findViewById(R.id.mBack).performClick();
        assertTrue(act.isFinishing());
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The poll count is taken after destroy; 4.5 s of looper time must then bring no new
        // getMonitorInfo request, showing that polling stopped.
        controller.pause().stop().destroy();
        int polls = server.calls("getMonitorInfo").size();
        long end = System.currentTimeMillis() + 4500;
        // waitFor with a clock condition just keeps idling the looper for that span, and 4.5 s is
        // under its 8 s limit.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(polls, server.calls("getMonitorInfo").size());
    }

    @Test
    public void fiveReadingsOrMoreAreGroupedByDayAndAFaultIsMarked() {
        // The readings are 10, 3, 1 and 0 days back, two of them today; the 300 at 08:00 is the
        // newest.
        server.reply("getMonitorInfo", readings(new Object[] {7.0, 10, "09:00:00"}, new Object[] {3.0, 3, "09:00:00"},
                new Object[] {4.0, 1, "09:00:00"}, new Object[] {6.0, 0, "07:00:00"}, new Object[] {300, 0, "08:00:00"}));
        DeviceInfoAct act = Robolectric.buildActivity(DeviceInfoAct.class, new Intent().putExtra("id", "A1")).setup().get();
        View screen = act.getWindow().getDecorView();
        // The newest reading is the fault, so the value field shows -1.0%.
        waitFor(() -> "-1.0%".equals(text(screen, R.id.mAlarmValue)));
        assertEquals(View.GONE, act.findViewById(R.id.mList).getVisibility());
        assertEquals(Arrays.asList(7f, 3f, 4f, 6f, -1f), ((CustomChart) act.findViewById(R.id.mLineChart)).datas);
        assertEquals(R.mipmap.breakdown_1, image(screen, R.id.mAlarmImg1));

        ExpandableListView days = act.findViewById(R.id.exlist_test1);
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        assertEquals(7, adapter.getGroupCount());
        // There are seven day groups, today first. Today holds 6.0 and the fault, yesterday 4.0,
        // and three days back 3.0. The reading from 10 days back falls outside the seven days and
        // is in no group.
        int[] counts = {2, 1, 0, 1, 0, 0, 0};
        for (int i = 0; i < 7; i++) {
            View header = adapter.getGroupView(i, false, null, days);
            assertEquals(day(i), text(header, R.id.group_text));
            assertEquals("有" + counts[i] + "条数据", text(header, R.id.child_size));
        }
        // Within a day the children go newest first, so 08:00 comes before 07:00.
        View newest = adapter.getChildView(0, 0, false, null, days);
        assertEquals("Falut", text(newest, R.id.mChildAlarmValue));
        assertEquals(day(0) + " 08:00:00", text(newest, R.id.mChildTime));
        assertEquals("6.0%LEL", text(adapter.getChildView(0, 1, true, null, days), R.id.mChildAlarmValue));
    }

    @Test
    public void anHttpErrorIsAFailureThatLeavesTheScreen() {
        // No reply is set, so the server answers 404; the screen must log one error and keep
        // device_alarm.
        DeviceInfoAct act = Robolectric.buildActivity(DeviceInfoAct.class, new Intent().putExtra("id", "A1")).setup().get();
        waitFor(() -> ShadowLog.getLogsForTag("error---->").size() == 1);
        assertEquals(R.mipmap.device_alarm, image(act.getWindow().getDecorView(), R.id.mAlarmImg));
    }

    @Test
    public void aTouchOnAChartPointMovesTheTipThere() {
        // A standalone chart is measured and laid out at 300 x 200, so drawing gives fixed
        // coordinates.
        CustomChart chart = new CustomChart(RuntimeEnvironment.getApplication());
        chart.setDatas(Arrays.asList(10f, 50f, 30f));
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 200);
        ShadowLegacyCanvas drawn = draw(chart);
        // Points are drawn as circles in recorded order; circle 2 serves as the touch target.
        ShadowCanvas.CirclePaintHistoryEvent point = drawn.getDrawnCircle(2);
        // Before any touch, the tip's rounded rectangle starts 40 px right of the first circle.
        assertEquals(drawn.getDrawnCircle(0).centerX + 40, drawn.getLastDrawnRoundRect().left, 0.01);

        // A touch 5 px off a point counts as on it: the event is consumed and the tip moves to
        // that point.
        assertTrue(chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.centerX + 5, point.centerY - 5, 0)));
        assertEquals(point.centerX + 40, draw(chart).getLastDrawnRoundRect().left, 0.01);
        // New data reset the tip to the first point.
        chart.setDatas(Arrays.asList(10f, 50f));
        assertEquals(drawn.getDrawnCircle(0).centerX + 40, draw(chart).getLastDrawnRoundRect().left, 0.01);
        // A touch 80 px below that point is not consumed.
        assertEquals(false, chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.centerX, point.centerY + 80, 0)));
    }

    /**
     * Renders the view into a 300 x 200 bitmap and returns the canvas shadow, which records each
     * drawn shape for the asserts.
     */
    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }
}
