/*
 * Holds one group's name, set when the object is built and read back through getgName.
 */
package com.elteren.wifialarm.bean;

public class Group {
    private String gName;

    public Group(String gName) {
        this.gName = gName;
    }

    public String getgName() {
        return gName;
    }
}
