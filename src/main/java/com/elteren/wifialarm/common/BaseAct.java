/*
 * Base activity that sets up the layout, view binding, an HTTP client and the network state for
 * every screen. Subclasses supply the layout id and initView, and onCreate runs these steps in a
 * fixed order. It registers the activity with ActManager until onDestroy removes it. The static
 * evevt holds the most recently created activity as the receiver of network change events.
 */
package com.elteren.wifialarm.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.elteren.wifialarm.utils.ActManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * <p>
 * base activity that will be extended by the other
 */

public abstract class BaseAct extends AppCompatActivity implements NetBroadcastReceiver.NetEvevt {

    /**
     * Read once when the class loads; a value given through the system property must end in a
     * slash or Retrofit's builder rejects it.
     */
    public static
    @Nullable
    String BASE_URL = System.getProperty("wifialarm.baseUrl", "http://203.0.113.10/controllers/res/");
    public static @Nullable
    String CONFIG = "APP_CONFIG";
    public Context context;
    public App app;
    private int netMobile;
    public static
    @Nullable NetBroadcastReceiver.NetEvevt evevt;
    public @Nullable Retrofit retrofit;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds views, and retrofit, context and app are
        // assigned before initView so subclasses can use them there.
        setContentView(setContentView(savedInstanceState));
        ButterKnife.bind(this);//绑定
        retrofitInit();
        context = this.getApplicationContext();
        app = (App) this.getApplication();
        ActManager.getInstance().add(this);//将自己加入进Activity统一管理中
        initView();
        evevt = this;
        inspectNet();
    }

    public abstract int setContentView( @Nullable Bundle savedInstanceState);

    public abstract void initView();

    /**
     * check whether is connected to the network
     * @return true/false
     */
    public boolean inspectNet() {
        this.netMobile = NetUtil.getNetWorkState(BaseAct.this);
        return  isNetConnect();
    }

    /**
     * 网络变化之后的类型
     * */
    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        isNetConnect();
    }

    /**
     * 判断有无网络
     * */
    public boolean isNetConnect() {
        // The values 0 and 1 count as connected; -1 and any other value mean no connection.
        if (netMobile == 1) {
            return true;
        } else if (netMobile == 0) {
            return true;
        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }

    public void toast(String msg) {
        Toast.makeText(BaseAct.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化Retrofit
     */
    public void retrofitInit() {
        // Scalars comes first because Retrofit uses the first converter that accepts a type, so
        // Call<String> gets the raw body and only other types reach Gson.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())  //使之能解析string类型的返回值
                .addConverterFactory(GsonConverterFactory.create())     //用于Gson解析json类型的返回值
                .build();
    }

    /**
     * 验证是否为空
     *
     * @param str :待验证字段
     */
    public boolean isEmptyString(@Nullable String str) {
        return TextUtils.isEmpty(str);
    }

    public void onDestroy() {
        ActManager.getInstance().pop(this); //重要的是，当Activity退出或者销毁时， 从管理类中移除此活动类。
        // Clears the static reference only if no newer activity has replaced it.
        if (evevt == this) evevt = null;
        super.onDestroy();
    }
}
