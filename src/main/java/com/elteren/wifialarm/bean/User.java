/*
 * Login response whose info carries the user name and the token that later requests send.
 */
package com.elteren.wifialarm.bean;

import com.elteren.wifialarm.common.BaseResult;

import java.io.Serializable;

public class User extends BaseResult{

    public InfoEntity info;

    public static class InfoEntity implements Serializable{
        public String name;
        public String token;
    }
}
