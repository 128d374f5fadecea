/*
 * Code and message fields shared by every response bean, all serializable.
 */
package com.elteren.wifialarm.common;

import java.io.Serializable;

/**
 * <p>
 * 基础实体，其他所有BEAN都应该继承与基础实体
 */

public class BaseResult implements Serializable {
    public static final int CODE_OK = 0;
    public int code;
    public String message;
}
