/*
 * Sets up a device on the user's Wi-Fi network. Nearby network names fill a spinner, and a worker
 * thread opens a TCP socket to the device's access-point address and sends "RDMAC" to ask for its
 * ID. Replies come back through onReceiverData and reach the UI as handler message codes 0–3. The
 * send and save buttons both run judgeString first, which copies the form into the shared fields
 * that sendWifiInfo (socket) and addDeviceInfo (server call) then read.
 */
package com.elteren.wifialarm.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elteren.wifialarm.R;
import com.elteren.wifialarm.common.BaseAct;
import com.elteren.wifialarm.common.BaseResult;
import com.elteren.wifialarm.common.NetInterface;
import com.elteren.wifialarm.utils.DialogUtils;
import com.elteren.wifialarm.utils.SocketUtils;
import com.elteren.wifialarm.utils.WifiAdmin;
import com.elteren.wifialarm.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
     * description：搜索到的附近网络中的详细页面
     */
    public class SearchDetailAct extends BaseAct implements SocketUtils.OnReceiverDataListener {

        /**
         * The system property "wifialarm.deviceIp" can override the device address; connectDevice
         * uses it together with DEVICE_AP_PORT.
         */
        public static final String DEVICE_AP_IP = System.getProperty("wifialarm.deviceIp", "192.168.4.2");
        public static final int DEVICE_AP_PORT = 20356;
        public static final String DEVICE_SSID = "yla_AP";
        public static final String DEVICE_PWD = "23737718";

        @BindView(R.id.mDeviceName)
        EditText mDeviceName;
        @BindView(R.id.mWifiName)
        EditText mWifiName;
        @BindView(R.id.mPwdName)
        EditText mPwdName;
        @BindView(R.id.mDeviceId)
        TextView mDeviceId;
        @BindView(R.id.mRefresh)
        ImageView mRefresh;

        private SocketUtils socketUtils;
        private WifiAdmin mWifiAdmin;
        private List<ScanResult> list;
        private ScanResult mScanResult;
        private List<String> data_list;
        private ArrayAdapter<String> arr_adapter;
        public Spinner spinner;

        private String deviceName;
        private String wifiName;
        private String wifiPwd;
        private String deviceId;

        private WifiUtils wifiUtils;

        private static final String TAG = "SearchDetailAct";

        @Override
        public int setContentView(Bundle savedInstanceState) {
            return R.layout.a_search_detail;
        }

        @Override
        public void initView() {
            // Receiver registration is routed to this activity; myRegisterReceiver returns null
            // instead of the sticky Intent that registerReceiver returns.
            wifiUtils = new WifiUtils(this) {
                @Override
                public Intent myRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                    SearchDetailAct.this.registerReceiver(receiver, filter);
                    return null;
                }

                @Override
                public void myUnregisterReceiver(BroadcastReceiver receiver) {
                    SearchDetailAct.this.unregisterReceiver(receiver);
                }
            };
            // This list must exist before getAllNetWorkList appends to it below.
            data_list = new ArrayList<>();
            mWifiAdmin = new WifiAdmin(SearchDetailAct.this);

            spinner = findViewById(R.id.spinner);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A selection writes the SSID into the editable field as well as into
                    // wifiName, but judgeString re-reads the field, so later typing by the user
                    // takes priority.
                    mWifiName.setText(spinner.getSelectedItem().toString());
                    wifiName = spinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // This needs spinner assigned above, because it installs the adapter on it.
            getAllNetWorkList();
            // 检测线程模式
            if (Build.VERSION.SDK_INT > 19) {
                // permitAll lifts every StrictMode thread check on the main thread, including the
                // network checks that would fire when sendWifiInfo writes to the socket from a
                // click handler.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // 执行连接请求已获取设备ID
            socketUtils = new SocketUtils();
            // The listener is attached before connectDevice so that the reply to "RDMAC" reaches
            // onReceiverData.
            socketUtils.setOnReceiverDataListener(this);
            connectDevice();
            mRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDevice();
                }
            });
        }

        /**
         * Description: 获取区域内所有的WIFI网络
         */
        public void getAllNetWorkList() {
            // Blank SSIDs are skipped. data_list is never cleared here, so every call appends
            // after the earlier entries.
            mWifiAdmin.startScan();
            list = mWifiAdmin.getWifiList();
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    mScanResult = list.get(i);
                    System.out.print(mScanResult.SSID);
                    if (!mScanResult.SSID.equals("")) {
                        Log.d(TAG, "getAllNetWorkList: " + mScanResult.SSID);
                        data_list.add(mScanResult.SSID);
                    }
                }
            }
            // A new adapter over the same data_list replaces the spinner's adapter on each call.
            arr_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data_list);
            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arr_adapter);
        }


        /**
         * Description: 发起连接设备热点的请求
         */
        private void connectDevice() {
            DialogUtils.showLoadingDialog(this);
            // The connection is made off the main thread; the failure toast is posted back with
            // runOnUiThread because toasts need the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    socketUtils.connect(DEVICE_AP_IP, DEVICE_AP_PORT);
                    if (socketUtils.socket.isConnected()) {
                        // The device's answer is expected to contain "device_id:", which
                        // onReceiverData parses.
                        socketUtils.sendData("RDMAC" + "\n");
                        DialogUtils.dismiss();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("设备连接失败");
                                DialogUtils.dismiss();
                            }
                        });

                    }
                }
            }).start();
        }

        @OnClick({R.id.mBack, R.id.mSendInfo, R.id.mSaveInfo})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mBack:
                    finish();
                    break;
                case R.id.mSendInfo:
                    // judgeString returns true on invalid input, so the action runs only when
                    // every check passes.
                    if (!judgeString()) {
                        sendWifiInfo();
                    }
                    break;
                case R.id.mSaveInfo:
                    if (!judgeString()) {
                        addDeviceInfo();
                    }
                    break;
            }
        }

        /**
         * @return true 表示内容有误
         * @function 判断用户填写的内容是否正确
         */
        private boolean judgeString() {
            // The checks run in order and only the first failing one shows a toast. For example, a
            // seven-character password gives "too short" and returns true; lengths 8 to 20
            // inclusive pass.
            deviceName = mDeviceName.getText().toString();
            wifiName = mWifiName.getText().toString();
            wifiPwd = mPwdName.getText().toString();
            deviceId = mDeviceId.getText().toString();
            if (TextUtils.isEmpty(deviceName)) {
                toast("请输入设备名称");
            } else if (TextUtils.isEmpty(wifiName)) {
                toast("请输入无线名称");
            } else if (TextUtils.isEmpty(wifiPwd)) {
                toast("请输入无线密码");
            } else if (wifiPwd.length() < 8) {
                toast("无线密码过短");
            } else if (wifiPwd.length() > 20) {
                toast("无线密码过长");
            } else if (TextUtils.isEmpty(deviceId)) {
                toast("获取设备ID失败");
            } else if (deviceId.equals("正在获取设备ID")) {
                toast("获取设备ID失败");
            } else {
                return false;
            }
            return true;
        }

        /**
         * @function 发送WIFI信息到设备
         */
        private void sendWifiInfo() {
            // For Wi-Fi "Home" and password "12345678" this writes
            // "SNAMEHome\tSPASSWORD12345678\n"; a reply of "0" then produces the success toast
            // through message 1.
            socketUtils.sendData("SNAME" + wifiName + "\t" + "SPASSWORD" + wifiPwd + "\n");
        }

        /**
         * @function 添加设备信息
         */
        private void addDeviceInfo() {
            NetInterface netInterface = retrofit.create(NetInterface.class);
            // deviceId is the parsed ID shown in mDeviceId, and the user token from app goes with
            // the form values.
            Call<String> call = netInterface.addDevice(deviceId, deviceName, wifiName, wifiPwd, app.getToken());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String result = response.body();
                    // An HTTP error status brings no body: it is handled as a failed request.
                    if (result == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // Only a JSON body whose "code" equals BaseResult.CODE_OK counts as
                        // success; RESULT_OK tells the calling screen that a device was added
                        // before this screen closes.
                        if (resultJson.getInt("code") == BaseResult.CODE_OK) {
                            setResult(RESULT_OK);
                            SearchDetailAct.this.toast("添加成功");
                            SearchDetailAct.this.finish();
                        } else {
                            SearchDetailAct.this.toast("添加失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SearchDetailAct.this.toast("添加失败");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("error---->", t.toString());
                    SearchDetailAct.this.toast("添加失败");
                }
            });
        }


        @Override
        public void onDestroy() {
            // The null check covers a destroy that happens before initView has created
            // socketUtils.
            if (socketUtils != null) {
                socketUtils.closeSocket();
            }
            super.onDestroy();
        }

        @Override
        public void onReceiverData(String data) {
            // tempString is stored before message 3 is queued so the handler can show the raw
            // text.
            tempString = data;
            Log.e("receiver------>", data);
            handler.sendEmptyMessage(3);

            // Every reply also triggers message 3 above; "0" maps to 1, "Successful" to 2, and an
            // ID reply to 0.
            if (data.equals("0")) {
                // 成功的时候发送的是0
                handler.sendEmptyMessage(1);
            } else if (data.equals("Successful")) {
                handler.sendEmptyMessage(2);
            } else if (data.contains("device_id:")) {
                deviceId = data;
                // "device_id:" is 10 characters, so "device_id:ABC123\n" becomes "ABC123\n", and
                // removing the newline leaves "ABC123".
                deviceId = deviceId.substring("device_id:".length(), deviceId.length());
                deviceId = deviceId.replace("\n", "");
                handler.sendEmptyMessage(0);
            }
        }

        private String tempString;

        /**
         * The Handler is created as a field initializer, so it is bound to the looper of the
         * thread that builds the activity, and views are changed there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // judgeString later reads this label back as deviceId.
                    mDeviceId.setText(deviceId);
                } else if (msg.what == 2) {
                    toast("设备断开连接");
                } else if (msg.what == 1) {
                    toast("成功发送信息给设备");
                }
                // This is a separate if rather than another else branch, so it is checked for
                // every message, independent of codes 0–2.
                if (msg.what == 3) {
                    toast("接受的数据----" + tempString);
                }
            }
        };


    }
