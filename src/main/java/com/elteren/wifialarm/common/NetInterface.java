/*
 * Retrofit endpoint definitions, each a POST to a path relative to BaseAct.BASE_URL, with every
 * argument sent as a query parameter rather than in a body. Endpoints returning Call<String> hand
 * back the raw body through the scalars converter, while the rest are parsed by Gson into the bean
 * types. Every call except register and login sends the token taken from a prior login response.
 */
package com.elteren.wifialarm.common;

import com.elteren.wifialarm.bean.DeviceList;
import com.elteren.wifialarm.bean.MonitorInfoM;
import com.elteren.wifialarm.bean.User;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NetInterface {

    /**
     * 注册接口
     */
    @POST(value = "registerUser")
    Call<String> register(@Query("loginName") String loginName,
                          @Query("password") String password);

    /**
     * 登录
     */
    @POST(value = "login")
    Call<User> login(@Query("loginName") String loginName,
                     @Query("password") String password);

    @POST(value = "getDeviceList")
    Call<DeviceList> getDeviceList(@Query("token") String token);

    @POST(value = "getDeviceInfo")
    Call<String> getDeviceInfo(@Query("deviceId") String deviceId,
                               @Query("token") String token);

    @POST(value = "getMonitorInfo")
    Call<MonitorInfoM> getMonitorInfo(@Query("deviceId") String deviceId,
                                      @Query("token") String token);

    /**
     * Named addDevice but posts to updateDeviceInfo; the wifi argument goes out as the ssid
     * parameter.
     */
    @POST(value = "updateDeviceInfo")
    Call<String> addDevice(@Query("deviceId") String deviceId,
                           @Query("deviceName") String deviceName,
                           @Query("ssid") String wifi,
                           @Query("password") String password,
                           @Query("token") String token);

    /**
     * The open state is sent unchanged as the text given in isopen.
     */
    @POST(value = "changeDeviceStatus")
    Call<String> updateDeviceStatus(@Query("deviceId") String deviceId,
                                    @Query("token") String token,
                                    @Query("isopen") String isopen);

    @POST(value = "updateClientId")
    Call<String> updateClientId(@Query("clientId") String clientId,
                                @Query("token") String token);

    @POST(value = "deleteDevice")
    Call<String> deleteDevice(@Query("deviceId") String deviceId,
                              @Query("token") String token);
}
