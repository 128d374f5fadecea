/*
 * Response body listing the user's devices, each with name, network credentials, a concentration
 * reading and an on/off status.
 */
package com.elteren.wifialarm.bean;

import com.elteren.wifialarm.common.BaseResult;

import java.util.List;

public class DeviceList extends BaseResult {

    public List<InfoEntity> info;

    public static class InfoEntity {
        public String DeviceId;
        public String Name;
        public String Password;
        public String SSID;
        public float Concentration;
        public boolean Status;

        /**
         * Gson fills fields directly, so newlines are stripped only when code calls this setter; a
         * null id throws a NullPointerException.
         */
        public void setDeviceId(String deviceId) {
            DeviceId = deviceId.replace("\n", "");
        }
    }
}
