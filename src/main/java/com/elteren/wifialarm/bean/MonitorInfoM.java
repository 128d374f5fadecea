/*
 * Response body for one device's monitoring data: a warning flag plus a list of concentration
 * readings, each with its upload time kept as text.
 */
package com.elteren.wifialarm.bean;

import com.elteren.wifialarm.common.BaseResult;

import java.util.List;

public class MonitorInfoM extends BaseResult {

    public InfoEntity info;

    public static class InfoEntity {
        public boolean IsWarning;

        public List<ListEntity> list;

        public static class ListEntity {
            public float Concentration;
            public String UploadTime;
        }
    }
}
