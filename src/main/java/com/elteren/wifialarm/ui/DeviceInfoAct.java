/*
 * Shows one device's concentration readings and refreshes them every four seconds. initView reads
 * the device id from the intent, sets up the flat list, the day-grouped expandable list and the
 * chart, fetches once and starts the timer. Each successful fetch replaces datas and valuesData,
 * updates the icons, chart and latest value, and picks a list. Fewer than five readings go to the
 * flat list; five or more go to seven day buckets. Both adapters read the activity's datas,
 * groupList and mData_Group fields directly, so each refresh rewrites those fields and then calls
 * notifyDataSetChanged.
 */
package com.elteren.wifialarm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elteren.wifialarm.R;
import com.elteren.wifialarm.bean.Group;
import com.elteren.wifialarm.bean.MonitorInfoM;
import com.elteren.wifialarm.common.BaseAct;
import com.elteren.wifialarm.common.BaseResult;
import com.elteren.wifialarm.common.MyBaseExpandableListAdapter;
import com.elteren.wifialarm.common.NetInterface;
import com.elteren.wifialarm.utils.DialogUtils;
import com.elteren.wifialarm.widget.CustomChart;
import com.elteren.wifialarm.widget.NoScrollListView;
import com.elteren.wifialarm.widget.noScrollExpandableListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DeviceInfoAct extends BaseAct {

    private ExpandableListView mExpandableListView;

    @Override
    public int setContentView(Bundle savedInstanceState) {
        return R.layout.a_device_info;
    }

    @BindView(R.id.mCurrentTime)
    TextView mCurrentTime;
    @BindView(R.id.mId)
    TextView mId;
    @BindView(R.id.mAlarmValue)
    TextView mAlarmValue;

    @BindView(R.id.mList)
    NoScrollListView mList;
    @BindView(R.id.mLineChart)
    CustomChart mLineChart;

    /**
     * id comes from the launching intent in initView and is sent with every request.
     */
    private String id, alarmValue;
    /**
     * Holds the parsed calendar day of the reading currently being grouped.
     */
    Date dateDate;
    Date dateFirstDate;
    /**
     * Readings from the latest successful response, after reversal. The field is pointed at the
     * response's own list rather than copied, and HistoryAdapter reads it directly.
     */
    private List<MonitorInfoM.InfoEntity.ListEntity> datas = new ArrayList<>();
    private List<MonitorInfoM.InfoEntity.ListEntity> datastest = new ArrayList<>();
    /**
     * One chart value per entry of datas. After the second reversal they follow the server's
     * order, and a fault reading of 300 is stored as -1.
     */
    private List<Float> valuesData = new ArrayList<Float>();
    private HistoryAdapter adapter;
    private MyBaseExpandableListAdapter mMyEListAdapter;


    /**
     * One bucket per day back from today: firstDay holds today's uploads, secondDay yesterday's,
     * and so on up to sevevDay for six days ago. The buckets are reused across refreshes, so
     * clearList must empty them before regrouping.
     */
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> firstDay = new ArrayList();
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> secondDay = new ArrayList();
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> thirdDay = new ArrayList();
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> fouthDay = new ArrayList();
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> fiveDay = new ArrayList();
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> sixDay = new ArrayList();
    private ArrayList<MonitorInfoM.InfoEntity.ListEntity> sevevDay = new ArrayList();

    /**
     * Children of the expandable list. Index n is the bucket for n days ago and matches the header
     * at the same index in mData_Group.
     */
    private ArrayList<ArrayList<MonitorInfoM.InfoEntity.ListEntity>> groupList = new ArrayList<>();
    /**
     * Date headers of the expandable list, one per day. They are filled and cleared together with
     * groupList so the two lists stay the same size.
     */
    private ArrayList<Group> mData_Group = new ArrayList<>();
    private DayGroupAdapter expandableListAdapter;

    @BindView(R.id.mAlarmImg)
    ImageView mAlarmImg;
    @BindView(R.id.mAlarmImg1)
    ImageView mAlarmImg1;
    @BindView(R.id.mAlarmTxt1)
    TextView mAlarmTxt1;
    @BindView(R.id.mAlarmTxt2)
    TextView mAlarmTxt2;


    @Override
    public void initView() {

        // getStringExtra returns null when an extra is missing; a null id is then still passed on
        // each request.
        id = getIntent().getStringExtra("id");
        alarmValue = getIntent().getStringExtra("alarmValue");

        mId.setText("ID：" + id);

        // The current time is shown once here; the timer refreshes the readings but not this
        // label.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String time = df.format(new Date());

        mCurrentTime.setText(time);


        // 显示列表
        mList.setFocusable(false);
        adapter = new HistoryAdapter();
        mList.setAdapter(adapter);


        // Assigns the public field declared at the end of the class, which is found by id here
        // rather than bound by annotation.
        noScrollExpandableListView = findViewById(R.id.exlist_test1);
        noScrollExpandableListView.setFocusable(false);
        expandableListAdapter = new DayGroupAdapter();
        noScrollExpandableListView.setAdapter(expandableListAdapter);
        noScrollExpandableListView.setChildDivider(new ColorDrawable(Color.GRAY));
        noScrollExpandableListView.setDividerHeight(1);

        // The bounds are set before the first fetch, so the chart has them when setDatas is first
        // called. The -1 fault marker lies below minY.
        mLineChart.minY = 0f;
        mLineChart.maxY = 100f;
        mLineChart.spaceY = 20f;
        // Fetches once right away, because the timer's first run waits four seconds.
        getMonitorInfo();
        alarmTimer();
    }

    // 定时器
    private TimerTask timerTask;
    private Timer timer;

    /**
     * The timer thread must not touch views, so each run posts to the UI thread with
     * runOnUiThread, and only there builds and enqueues the request.
     */
    private void alarmTimer() {

        timerTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getMonitorInfo();// 更新数据

                    }
                });
            }
        };

        timer = new Timer();
        // First run after 4000 ms, then every 4000 ms, until onDestroy cancels the timer.
        timer.schedule(timerTask, 4 * 1000, 4 * 1000);// 定时，每4秒执行一次

    }

    @OnClick(R.id.mBack)
    public void onClick() {

        // Finishes this screen and explicitly starts MainAct rather than only returning to
        // whatever screen was below.
        finish();
        Intent intent = new Intent(context, MainAct.class);
        startActivity(intent);
    }

    /**
     * Requests the device's readings with the stored id and the app token. The call is
     * asynchronous, so the views change only when the callback runs, and a success rebuilds the
     * icons, chart, value text and both lists.
     */
    private void getMonitorInfo() {

        NetInterface netInterface = retrofit.create(NetInterface.class);
        Log.e("token--->", app.getToken());
        Call<MonitorInfoM> call = netInterface.getMonitorInfo(id, app.getToken());

        call.enqueue(new Callback<MonitorInfoM>() {
            @Override
            public void onResponse(Call<MonitorInfoM> call, Response<MonitorInfoM> response) {

                final MonitorInfoM monitorInfo = response.body();
                // An HTTP error status brings no body: it is handled as a failed request.
                if (monitorInfo == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Any other code only shows the server's message, and the views keep the previous
                // data.
                if (monitorInfo.code == BaseResult.CODE_OK) {

                    // The old datas list is emptied before the field is pointed at the new
                    // response list, and valuesData is rebuilt from scratch below.
                    valuesData.clear();
                    datas.clear();

                    datas = monitorInfo.info.list;
                    // Reverses the response list in place. After this, datas and both lists use
                    // the reversed order, so index 0 is the server's last entry.
                    Collections.reverse(datas);
                    // 处理数据
                    for (int i = 0; i < datas.size(); i++) {
                        float temp = datas.get(i).Concentration;
                        // Truncated to an int for the threshold tests. For example, 9.9 becomes 9
                        // and gets the normal icon, while 300.4 becomes 300 and is treated as a
                        // fault by the icon and the chart.
                        int current = (int) temp;

                        // Only the entry at index 0 sets the icons. Values 10 and above show the
                        // alarm image and lower values the normal image.
                        if (i == 0) {
                            // 顶部警告
                            if (current >= 10) {
                                mAlarmImg.setImageResource(R.mipmap.device_alarm1);
                            } else {
                                mAlarmImg.setImageResource(R.mipmap.device_alarm);
                            }
                            // 故障
                            if (current == 300) {
                                mAlarmImg1.setImageResource(R.mipmap.breakdown_1);
                            } else {
                                mAlarmImg1.setImageResource(R.mipmap.breakdown_);
                            }

                        }

                        // 当前浓度为300表示故障
                        if (current != 300) {
                            // 曲线值
                            valuesData.add(datas.get(i).Concentration);
                        } else {
                            valuesData.add(-1f);
                        }

                    }
                    // 如果是超过5组就显示 下面这个表格
                    if (valuesData.size() < 5) {
                        mList.setVisibility(View.VISIBLE);
                        noScrollExpandableListView.setVisibility(View.GONE);
                        if (valuesData != null && valuesData.size() > 0) {
                            // Reversing restores the server's order, so the last value comes from
                            // datas index 0, the same reading that set the icons. Example: server
                            // a, b, c becomes datas c, b, a, then valuesData c, b, a, then a, b,
                            // c, and c is shown. A fault there shows as -1.0%.
                            Collections.reverse(valuesData);
                            mLineChart.setDatas(valuesData);
                            mAlarmValue.setText(String.valueOf(valuesData.get(valuesData.size() - 1)) + "%");
                        } else {
                            // Reached only when the response has no readings. setDatas is not
                            // called, so the chart keeps its previous values.
                            mAlarmValue.setText("0%");
                        }
                        // The flat list reads the datas field, which now holds the new response
                        // list.
                        adapter.notifyDataSetChanged();
                    } else if (valuesData.size() >= 5) {

                        // 如果超过5个，就把  every data in the same day in a belonged  group
                        // 每次进来之前清空所有集合
                        clearList();

                        mList.setVisibility(View.GONE);
                        noScrollExpandableListView.setVisibility(View.VISIBLE);


                        if (valuesData != null && valuesData.size() > 0) {
                            Collections.reverse(valuesData);
                            mLineChart.setDatas(valuesData);
                            mAlarmValue.setText(String.valueOf(valuesData.get(valuesData.size() - 1)) + "%");
                        } else {
                            mAlarmValue.setText("0%");
                        }
                        //向mData_Group，groupList添加数据
                        // 获取当前时间
                        Date dateNow = new Date();
                        // 得到当前的年月日  2005-02-21
                        String dayNowString = new SimpleDateFormat("yyyy-MM-dd").format(dateNow.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // Parsing the date-only text back gives today's local midnight, so the
                            // differences to other midnights below are whole days.
                            dateNow= sdf.parse(dayNowString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long dayFirstLong = dateNow.getTime();


                        Calendar calendar = Calendar.getInstance();
                        // Builds headers from six days ago up to today, then reverses them. Index
                        // 0 becomes today and index 6 six days ago, the same order in which the
                        // buckets are added to groupList below.
                        for (int i = 6; i >= 0; i--) {
                            calendar.setTime(dateNow);
                            calendar.add(Calendar.DATE, -i);
                            String calDateString = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                            mData_Group.add(new Group(calDateString));
                        }
                        Collections.reverse(mData_Group);
                        // 按上传日期把数据分到对应的天
                        for (int i = 0; i < datas.size(); i++) {
                            String datastring = datas.get(i).UploadTime;
                            // Takes the text before the first space as the date, which assumes
                            // UploadTime starts with yyyy-MM-dd. If there is no space, the whole
                            // string is parsed.
                            String dateTemp[] = datastring.split(" ");
                            String dateDateString = dateTemp[0];
                            // Starts at the current time, so dateDate is not null even if the date
                            // part fails to parse.
                            dateDate =   new Date();
                            try {
                                dateDate = sdf.parse(dateDateString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long nowDayLong = dateDate.getTime();
                            // 距今天的天数
                            long switchLongDay = dayFirstLong - nowDayLong;
                            // Whole days between the two midnights, rounded so that a day of 23 or
                            // 25 hours across a daylight-saving change still counts as one. For
                            // example, an upload two days before today gives 2 × 86400000 / 86400000
                            // = 2, so it goes into thirdDay.
                            int switchIntDay = (int) Math.round(switchLongDay /(24*60*60*1000.0));

                            // The case is chosen by days ago. Readings older than six days, or
                            // dated after today (a negative difference), match no case and appear
                            // in no group, though they are still in the chart.
                            switch (switchIntDay) {
                                case 0:
                                    firstDay.add(datas.get(i));
                                    break;
                                case 1:
                                    secondDay.add(datas.get(i));
                                    break;
                                case 2:
                                    thirdDay.add(datas.get(i));
                                    break;
                                case 3:
                                    fouthDay.add(datas.get(i));
                                    break;
                                case 4:
                                    fiveDay.add(datas.get(i));
                                    break;
                                case 5:
                                    sixDay.add(datas.get(i));
                                    break;
                                case 6:
                                    sevevDay.add(datas.get(i));
                                    break;
                            }
                        }
                        //  更新数据
                        groupList.add(firstDay);
                        groupList.add(secondDay);
                        groupList.add(thirdDay);
                        groupList.add(fouthDay);
                        groupList.add(fiveDay);
                        groupList.add(sixDay);
                        groupList.add(sevevDay);
                        expandableListAdapter.notifyDataSetChanged();
                    }


                } else {
                    toast(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<MonitorInfoM> call, Throwable t) {
                // Network errors, and HTTP errors routed here from onResponse, only log and
                // dismiss any open dialog. The views keep the previous data, and the timer tries
                // again four seconds later.
                Log.e("error---->", t.toString());
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Empties the seven buckets and both lists the grouped view reads. It is called only from the
     * grouped branch, so after a switch back to the flat list the hidden buckets keep their last
     * contents.
     */
    public void clearList() {
        firstDay.clear();
        secondDay.clear();
        thirdDay.clear();
        fouthDay.clear();
        fiveDay.clear();
        sixDay.clear();
        sevevDay.clear();
        groupList.clear();
        mData_Group.clear();
    }

    /**
     * Flat list used for fewer than five readings. It shows one row per datas entry, in the
     * reversed order, with the upload time and either the concentration in %LEL or a red fault
     * label.
     */
    public class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, and its holder stored as the view's tag, only when no
            // recycled view is given; a recycled view already carries its holder in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.i_history, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MonitorInfoM.InfoEntity.ListEntity listEntity = datas.get(position);
            // This is an exact match on 300, unlike the chart and icons, which test the value
            // truncated to an int.
            if (listEntity.Concentration == 300f) {
                holder.mAlarmValue.setText("Falut");
                holder.mAlarmValue.setTextColor(Color.RED);
            } else {
                holder.mAlarmValue.setText(listEntity.Concentration + "%LEL");
                holder.mAlarmValue.setTextColor(Color.GRAY);
            }
            holder.mTime.setText(listEntity.UploadTime);
            return convertView;
        }

        /**
         * Holds the row's two text views, looked up once per inflated row by ButterKnife.bind.
         */
        class ViewHolder {
            @BindView(R.id.mTime)
            TextView mTime;
            @BindView(R.id.mAlarmValue)
            TextView mAlarmValue;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Grouped list used for five or more readings. It has seven date headers, each showing how
     * many readings fall on that day, and one child row per reading.
     */
    public class DayGroupAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return mData_Group.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes groupList by header position, which relies on groupList having as many
            // entries as mData_Group. Both are filled in the same callback before
            // notifyDataSetChanged.
            return groupList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mData_Group.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup holderGroup;
            // Uses the same reuse pattern as HistoryAdapter: inflate and tag the holder once, and
            // otherwise take the holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.i_group, parent, false);
                holderGroup = new ViewHolderGroup();
                holderGroup.group_tv_name = convertView.findViewById(R.id.group_text);
                holderGroup.child_Size = convertView.findViewById(R.id.child_size);
                convertView.setTag(holderGroup);
            } else {
                holderGroup = (ViewHolderGroup) convertView.getTag();
            }

                 holderGroup.group_tv_name.setText( String.valueOf(mData_Group.get(groupPosition).getgName()));

                holderGroup.group_tv_name.setTextColor(Color.GRAY);

            //每一个组列表显示多少个子列表
            int childSizeSring = groupList.get(groupPosition).size();
            holderGroup.child_Size.setText("有"+String.valueOf(childSizeSring)+"条数据");
            holderGroup.child_Size.setTextColor(Color.GRAY);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolderChild holderChild;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.i_child, parent, false);
                holderChild = new ViewHolderChild();
                holderChild.child_texy_time = convertView.findViewById(R.id.mChildTime);
                holderChild.child_text_Concentration = convertView.findViewById(R.id.mChildAlarmValue);
                convertView.setTag(holderChild);
            } else {
                holderChild = (ViewHolderChild) convertView.getTag();
            }
            // 设置二级列表时间显示
            holderChild.child_texy_time.setText( groupList.get(groupPosition).get(childPosition).UploadTime);
            holderChild.child_texy_time.setTextColor(Color.GRAY);
            // 浓度设置文本
            if (groupList.get(groupPosition).get(childPosition).Concentration == 300f) {
                holderChild.child_text_Concentration.setText( "Falut");
                holderChild.child_text_Concentration.setTextColor(Color.RED);
            } else {
                holderChild.child_text_Concentration.setText( String.valueOf(groupList.get(groupPosition).get(childPosition).Concentration)+"%LEL");
                holderChild.child_text_Concentration.setTextColor(Color.GRAY);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * Caches the two child text views, found once per inflated child row.
         */
        public class ViewHolderChild  {
            private TextView child_texy_time,child_text_Concentration;
        }

        public class ViewHolderGroup {
            private TextView group_tv_name,child_Size;
        }

    }

    @Override
    public void onDestroy() {

        // initView must have run first, since that is where the timer is created. Cancelling stops
        // further runs; otherwise the timer would keep fetching and updating views after the
        // screen is gone.
        timer.cancel();
        super.onDestroy();

    }
    public noScrollExpandableListView noScrollExpandableListView;


}
