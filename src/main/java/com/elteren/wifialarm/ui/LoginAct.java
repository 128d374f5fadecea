/*
 * Shows one screen that switches between a sign-up mode and a sign-in mode and sends the typed
 * credentials to a server through Retrofit. The two tab buttons set flag, swap images, show or
 * hide the confirm row and divider, and clear the inputs. The commit button reads flag to choose
 * register() or login(). Both check the fields locally, toast the first problem found, and
 * otherwise enqueue an asynchronous request. A successful login stores the returned User under
 * "user" in the CONFIG preferences and opens MainAct, while a successful registration only shows a
 * toast.
 */
package com.elteren.wifialarm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.elteren.wifialarm.R;
import com.elteren.wifialarm.bean.User;
import com.elteren.wifialarm.common.BaseAct;
import com.elteren.wifialarm.common.BaseResult;
import com.elteren.wifialarm.common.NetInterface;
import com.elteren.wifialarm.utils.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 描述 登陆界面
 */
public class LoginAct extends BaseAct {


    @BindView(R.id.mLayConfirm)
    LinearLayout mLayConfirm;
    @BindView(R.id.mBtnCommit)
    ImageView mBtnCommit;
    @BindView(R.id.mUserName)
    EditText mUserName;
    @BindView(R.id.mPwd)
    EditText mPwd;
    @BindView(R.id.mConfirmPwd)
    EditText mConfirmPwd;
    @BindView(R.id.mBg)
    ImageView mBg;
    @BindView(R.id.mBtnRegister)
    ImageView mBtnRegister;
    @BindView(R.id.mBtnLogin)
    ImageView mBtnLogin;
    @BindView(R.id.mDivider)
    View mDivider;

    /**
     * Mode for the commit button: 0 runs register() and any other value runs login(). It starts at
     * 0, so a commit registers until the login tab has been tapped.
     */
    private int flag = 0;

    @Override
    public int setContentView(Bundle savedInstanceState) {
        return R.layout.a_login;
    }

    @Override
    public void initView() {}

    @OnClick({R.id.mBtnRegister, R.id.mBtnLogin, R.id.mBtnCommit})
    public void onClick(View view) {
        // One handler serves all three buttons, and the clicked view's id picks the branch.
        switch (view.getId()) {
            case R.id.mBtnRegister:
                flag = 0;
                mLayConfirm.setVisibility(View.VISIBLE);
                mBtnCommit.setImageResource(R.mipmap.login_sign_btn);
                mBg.setImageResource(R.mipmap.login_bg_sign);
                mBtnRegister.setImageResource(R.mipmap.login_sign);
                mBtnLogin.setImageResource(R.mipmap.login_login_un);
                mDivider.setVisibility(View.VISIBLE);
                // Name and password are cleared on every switch, so text typed in one mode is
                // never submitted in the other; the confirm field is cleared only when moving to
                // login, where its row is hidden.
                mUserName.setText("");
                mPwd.setText("");
                break;
            case R.id.mBtnLogin:
                flag = 1;
                mLayConfirm.setVisibility(View.GONE);
                mBtnCommit.setImageResource(R.mipmap.login_login_btn);
                mBg.setImageResource(R.mipmap.login_bg_login);
                mBtnRegister.setImageResource(R.mipmap.login_sign_un);
                mBtnLogin.setImageResource(R.mipmap.login_login);
                mDivider.setVisibility(View.GONE);
                mUserName.setText("");
                mPwd.setText("");
                mConfirmPwd.setText("");
                break;
            case R.id.mBtnCommit:
                if(flag == 0){
                    register();
                }else{
                    login();
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register(){
        final String name = mUserName.getText().toString();
        final String pwd = mPwd.getText().toString();
        String confirm = mConfirmPwd.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example, an empty name with mismatched passwords shows only the name prompt.
        if(isEmptyString(name)){
            toast("请输入用户名");
        }else if(isEmptyString(pwd)){
            toast("请输入密码");
        }else if(isEmptyString(confirm)){
            toast("请输入确认密码");
        }else if(!pwd.equals(confirm)){
            toast("密码不一致");
        }else{
            NetInterface netInterface = retrofit.create(NetInterface.class);
            Call<String> call = netInterface.register(name, pwd);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An HTTP error status brings no body: it is handled as a failed request.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The body is a raw JSON string that is parsed by hand: a "code" equal to
                    // CODE_OK means success, and any other code shows the server's "message". A
                    // body that is not JSON or lacks these keys throws JSONException, which is
                    // only printed, so the user sees no toast.
                    String result = response.body().toString();
                    try {
                        JSONObject object = new JSONObject(result);
                        if(object.getInt("code") == BaseResult.CODE_OK){
                            // Registering does not sign the user in; they must switch to the login
                            // tab and submit again.
                            toast("注册成功，请登录");
                        }else{
                            toast(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Failures, including HTTP errors passed on from onResponse, are only logged
                    // and produce no toast.
                    Log.e("error---->", t.toString());

                }
            });
        }
    }

    /**
     * 登录
     */
    private void login(){
        String name = mUserName.getText().toString();
        String pwd = mPwd.getText().toString();
        if(isEmptyString(name)){
            toast("请输入用户名");
        }else if(isEmptyString(pwd)){
            toast("请输入密码");
        }else{
            NetInterface netInterface = retrofit.create(NetInterface.class);
            Call<User> call = netInterface.login(name, pwd);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Here the converter has already turned the body into a User, so code and
                    // message are read as fields instead of being parsed.
                    User user = response.body();
                    if (user == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if(user.code == BaseResult.CODE_OK){
                        // The whole User is saved under the key "user" in the CONFIG preferences
                        // before MainAct starts.
                        PrefsUtil prefsUtil = new PrefsUtil(context, CONFIG);
                        prefsUtil.putObject("user", user);
                        startActivity(new Intent(context, MainAct.class));
                        // Finishing removes the login screen, so pressing back in MainAct does not
                        // return here.
                        finish();
                    }else{
                        toast(response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Log.e("error---->", t.toString());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process at once instead of only closing this screen.
        System.exit(0);
        super.onBackPressed();
    }
}
