/*
 * Shows the signed-in user's alarm devices in a list and manages them through the server. Each
 * call is an asynchronous Retrofit request that carries the app token. A device-list load fills
 * datas, and the adapter redraws from it; pull-to-refresh, a delete and a return from search each
 * start a reload. Row switches change a device's status only after a confirm dialog, and only
 * while netclick is true. onNetChange clears netclick when the network is lost. Every dialog is
 * created into the one shared myAlertDialog field.
 */
package com.elteren.wifialarm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.elteren.wifialarm.R;
import com.elteren.wifialarm.bean.DeviceList;
import com.elteren.wifialarm.common.BaseAct;
import com.elteren.wifialarm.common.BaseResult;
import com.elteren.wifialarm.common.NetInterface;
import com.elteren.wifialarm.utils.PrefsUtil;
import com.elteren.wifialarm.widget.NoScrollListView;
import com.elteren.wifialarm.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class MainAct extends BaseAct {

	@BindView(R.id.mList)
	NoScrollListView mList;
	@BindView(R.id.mRefresh)
	SwipeRefreshLayout mRefresh;
	
	/**
	 * Rows shown by the adapter. Each successful load replaces this reference with the server's
	 * list, and the adapter reads the field on every call.
	 */
	private List<DeviceList.InfoEntity> datas = new ArrayList<>();
	private DeviceInfoAdapter adapter;
	/**
	 * Each dialog reuses this one field. A button's handler dismisses whichever dialog the field
	 * holds when the button is clicked.
	 */
	private AlertDialog myAlertDialog = null;
	/**
	 * While false, switch changes show the no-network dialog and send nothing.
	 */
	private boolean netclick=true;
	/**
	 * Counts consecutive -1 network reports. Its parity decides whether onNetChange shows an
	 * alert.
	 */
	private int netChangeCount=0;
	@Override
	public int setContentView(Bundle savedInstanceState) {
		return R.layout.a_main;
	}

	@Override
	public void initView() {
		mList.setFocusable(false);
		adapter = new DeviceInfoAdapter();
		mList.setAdapter(adapter);
		// A tap opens the device detail screen, passing the device id and its concentration as the
		// string extras "id" and "alarmValue".
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context, DeviceInfoAct.class);
				intent.putExtra("id", datas.get(position).DeviceId);
				intent.putExtra("alarmValue", datas.get(position).Concentration+"");
				startActivity(intent);
			}
		});
		// A long press asks for confirmation before deleting. Returning true consumes the press,
		// so no click follows it.
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// The device asked about, kept so that a reload while the dialog is open does not
				// change it.
				final String deviceId = datas.get(position).DeviceId;
				myAlertDialog = new AlertDialog.Builder(MainAct.this,R.style.myDialog).create();
				myAlertDialog.show();
				myAlertDialog.setCanceledOnTouchOutside(false);
				myAlertDialog.getWindow().setContentView(R.layout.v_mydialog_delect);
				myAlertDialog.getWindow().findViewById(R.id.button_false_delect_mydialog_).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				});
				myAlertDialog.getWindow().findViewById(R.id.button_true_delect_mydialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDevice(deviceId);
						myAlertDialog.dismiss();
					}
				});
				return true;
			}
		});
		// The first list load and the push-id upload start as soon as the views are set up.
		getDeviceList();
		updatePushId();
		// 设置下拉刷新的按钮的颜色
		mRefresh.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDeviceList();
			}
		});
	}

	/**
	 * Retrofit delivers these callbacks on the main thread, so the adapter and the refresh spinner
	 * can be updated directly. Every path ends with the spinner off.
	 */
	private void getDeviceList() {
		NetInterface netInterface = retrofit.create(NetInterface.class);
		Call<DeviceList> call = netInterface.getDeviceList(app.getToken());
		call.enqueue(new retrofit2.Callback<DeviceList>() {
			@Override
			public void onResponse(Call<DeviceList> call, Response<DeviceList> response) {
				Log.e("parmas--->",call.request().toString());
				DeviceList deviceList = response.body();
				// An HTTP error status brings no body: it is handled as a failed request.
				if (deviceList == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				if (deviceList.code == BaseResult.CODE_OK) {
					datas.clear();
					// The old list is emptied, then the field is pointed at the list from the
					// server. The adapter is then told to redraw from the new reference.
					datas = deviceList.info;
					adapter.notifyDataSetChanged();
				} else {
					// Any code other than CODE_OK leaves the shown rows unchanged and displays the
					// server's message.
					toast(response.body().message);
				}
				mRefresh.setRefreshing(false);
			}

			@Override
			public void onFailure(Call<DeviceList> call, Throwable t) {
				mRefresh.setRefreshing(false);
				Log.e("error---->",t.toString());
			}
		});
	}

	/**
	 * status is sent as the text "true" or "false". The switch has already been moved locally, so
	 * a server refusal or an unparsable reply only shows a message or prints a trace.
	 */
	private void updateDeviceStatus(final String deviceId, final String status) {
		NetInterface netInterface = retrofit.create(NetInterface.class);
		Call<String> call = netInterface.updateDeviceStatus(deviceId, app.getToken(), status);
		call.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String result = response.body();
				if (result == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				try {
					// The body is read as raw text and parsed here. The reply needs an int "code"
					// and, on failure, a "message"; if either is missing, a JSONException is
					// printed.
					JSONObject resultJson = new JSONObject(result);
					if (resultJson.getInt("code") == BaseResult.CODE_OK) {
						toast("状态更改成功");
					} else {
						toast(resultJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Log.e("error---->",t.toString());
			}
		});
	}

	private void updatePushId() {
		NetInterface netInterface = retrofit.create(NetInterface.class);
		// The push SDK's client id for this device is sent to the server together with the token.
		// String.valueOf lets the log line print null.
		String pushId=PushManager.getInstance().getClientid(this);
		Log.e("id---->",String.valueOf(pushId));
		Call<String> call = netInterface.updateClientId(pushId,app.getToken());
		call.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String result = response.body();
				if (result == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				try {
					JSONObject resultJson = new JSONObject(result);
					// Success is silent; only a refusal is shown to the user.
					if (resultJson.getInt("code") != BaseResult.CODE_OK) {
						toast(resultJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Log.e("error---->",t.toString());
			}
		});
	}
	/**
	 * On success, the spinner is turned on by hand and the list reloaded, so the deleted row
	 * disappears once the new list arrives.
	 */
	private void deleteDevice(String deviceId){
		NetInterface netInterface = retrofit.create(NetInterface.class);
		Call<String> call = netInterface.deleteDevice(deviceId, app.getToken());
		call.enqueue(new retrofit2.Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				String result = response.body();
				if (result == null) {
					onFailure(call, new HttpException(response));
					return;
				}
				try {
					JSONObject resultJson = new JSONObject(result);
					if (resultJson.getInt("code") == BaseResult.CODE_OK) {
						toast("删除成功");

						// setRefreshing(true) only shows the spinner and does not call the refresh
						// listener, which is why getDeviceList is called next.
						mRefresh.setRefreshing(true);
						getDeviceList();
					} else {
						toast(resultJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Log.e("error---->",t.toString());
			}
		});
	}
	@OnClick({R.id.mExit,R.id.mSearch})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mExit:
			exitDialog();
			break;
		case R.id.mSearch:
			Intent intent=new Intent(context,SearchDetailAct.class);
			// Request code 100 must match the check in onActivityResult, which reloads the list
			// when search returns RESULT_OK.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==100&&resultCode==RESULT_OK){
			// Any other request code or result just goes on to the superclass.
			mRefresh.setRefreshing(true);
			getDeviceList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void exitDialog() {
		myAlertDialog = new AlertDialog.Builder(this,R.style.myDialog).create();
		myAlertDialog.show();
		myAlertDialog.setCanceledOnTouchOutside(false);
		myAlertDialog.getWindow().setContentView(R.layout.v_madialog_out);
		myAlertDialog.getWindow().findViewById(R.id.button_false_out_mydialog_).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		myAlertDialog.getWindow().findViewById(R.id.button_true_out_mydialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out clears the stored config preferences and then opens the login
				// screen.
				PrefsUtil prefsUtil=new PrefsUtil(MainAct.this, BaseAct.CONFIG);
							prefsUtil.clear();
							Intent intent=new Intent(context,LoginAct.class);
							startActivity(intent);
							myAlertDialog.dismiss();
			}
		});
	}
	long exitTime = 0;
	/**
	 * Back does not finish this screen. It launches the home screen instead, so the activity stays
	 * in its task and returns as it was.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// -1 is handled as a lost connection. An alert appears only while the count is even. For
		// example, three -1 reports in a row give counts 0, 1 and 2 before each increment, so the
		// first and third show a dialog and the second does not.
		if (netMobile == -1) {
			if (netChangeCount%2!=1){
				myAlertDialog = new AlertDialog.Builder(this,R.style.myDialog).create();
				myAlertDialog.show();
				myAlertDialog.setCanceledOnTouchOutside(false);
				myAlertDialog.getWindow().setContentView(R.layout.v_mydialog_net);
				myAlertDialog.getWindow().findViewById(R.id.button_true_net_mydialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				});
				// netclick is cleared only when an alert is shown. It stays false through skipped
				// reports until a non -1 value arrives.
				netclick = false;
			}
			netChangeCount++;
		}else {
			// Any value other than -1 re-enables status changes, and the next loss alerts again.
			netclick=true;
			netChangeCount=0;

		}
	}

	/**
	 * Adapter over the outer datas field. getItemId returns the position itself, so ids are not
	 * stable across reloads.
	 */
	public class DeviceInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and bound once, and its holder is kept as
			// the view tag for later reuse.
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.i_device_info, parent,false);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The entity is captured for this binding. Because the listener is set again on every
			// call, a recycled switch acts on the current row's device.
			final DeviceList.InfoEntity infoEntity=datas.get(position);
			holder.mId.setText("ID: "+ infoEntity.DeviceId);
			holder.mName.setText("设备："+infoEntity.Name);
			holder.mWifiName.setText("无线名称："+infoEntity.SSID);
			// A concentration of exactly 300 is shown in red as a device fault. Any other value is
			// shown in black as a percent LEL reading, for example 25 gives "25% LEL".
			if (infoEntity.Concentration==300) {
				holder.mAlarmValue.setText("   设备故障");
				holder.mAlarmValue.setTextColor(Color.RED);
			}else{
				holder.mAlarmValue.setText("浓度值:"+infoEntity.Concentration+"% LEL");
				holder.mAlarmValue.setTextColor(Color.BLACK);
			}

			// The switch starts in the state the server reported.
			if (infoEntity.Status) {
				holder.switch_Button.setOpened(true);
			}else{
				holder.switch_Button.setOpened(false);
			}
			holder.switch_Button.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
				@Override
				public void toggleToOn(SwitchView view) {
					// With network, the confirm dialog decides. Back sets the switch off again;
					// confirm sets it on and sends "true" to the server.
					if (netclick){
						holder.switch_Button.toggle_On_OFF("ON");
						myAlertDialog = new AlertDialog.Builder(MainAct.this,R.style.myDialog).create();
						myAlertDialog.show();
						myAlertDialog.setCanceledOnTouchOutside(false);
						myAlertDialog.getWindow().setContentView(R.layout.v_mydialog);
						myAlertDialog.getWindow().findViewById(R.id.button_back_mydialog).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
								holder.switch_Button.toggleSwitch(false);
							}
						});
						myAlertDialog.getWindow().findViewById(R.id.button_true_mydialog).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
								holder.switch_Button.toggleSwitch(true);
								updateDeviceStatus(infoEntity.DeviceId,"true");
							}
						});
					}else if (!netclick){
						holder.switch_Button.toggle_On_OFF("ON");
						myAlertDialog = new AlertDialog.Builder(MainAct.this,R.style.myDialog).create();
						myAlertDialog.show();
						myAlertDialog.setCanceledOnTouchOutside(false);
						myAlertDialog.getWindow().setContentView(R.layout.v_mydialog_net);
						myAlertDialog.getWindow().findViewById(R.id.button_true_net_mydialog).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
								holder.switch_Button.toggleSwitch(false);
							}
						});
					}
				}
				@Override
				public void toggleToOff(SwitchView view) {
					// Same flow for turning off: back restores on, confirm sets off and sends
					// "false".
					if (netclick){
						holder.switch_Button.toggle_On_OFF("OFF");
						myAlertDialog = new AlertDialog.Builder(MainAct.this,R.style.myDialog).create();
						myAlertDialog.show();
						myAlertDialog.setCanceledOnTouchOutside(false);
						myAlertDialog.getWindow().setContentView(R.layout.v_mydialog);
						myAlertDialog.getWindow().findViewById(R.id.button_back_mydialog).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
								holder.switch_Button.toggleSwitch(true);
							}
						});
						myAlertDialog.getWindow().findViewById(R.id.button_true_mydialog).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
								holder.switch_Button.toggleSwitch(false);
								updateDeviceStatus(infoEntity.DeviceId,"false");
							}
						});
					}else if (!netclick){
						holder.switch_Button.toggle_On_OFF("OFF");
						myAlertDialog = new AlertDialog.Builder(MainAct.this,R.style.myDialog).create();
						myAlertDialog.show();
						myAlertDialog.setCanceledOnTouchOutside(false);
						myAlertDialog.getWindow().setContentView(R.layout.v_mydialog_net);
						myAlertDialog.getWindow().findViewById(R.id.button_true_net_mydialog).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
								holder.switch_Button.toggleSwitch(true);
							}
						});
					}
				}

			});
			return convertView;
		}

		/**
		 * Fields are filled by the binder class in this package when constructed, so the row
		 * layout must contain every id listed here.
		 */
		class ViewHolder {
			@BindView(R.id.mImg)
			ImageView mImg;
			@BindView(R.id.mId)
			TextView mId;
			@BindView(R.id.mName)
			TextView mName;
			@BindView(R.id.mWifiName)
			TextView mWifiName;
			@BindView(R.id.mAlarmValue)
			TextView mAlarmValue;
			@BindView(R.id.switchView)
			SwitchView switch_Button;

			ViewHolder(View view){
				ButterKnife.bind(this,view);
			}
		}
	}
}
