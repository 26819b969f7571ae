/*
 * Carries a single long in data on top of the common response fields; it stays 0 until set, and
 * toString leaves out the message.
 */
package com.meta.android.mpg.account.bean;

import com.meta.android.mpg.foundation.net.BaseResponse;

/**
 * 下次检测停服的时间（毫秒）
 */
public class ServerTimeBean extends BaseResponse {

    private long data;

    public long getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServerTimeBean{code=" + getReturnCode() + ", data=" + data + '}';
    }
}
