/*
 * Server-stop check response that adds a string map to the common BaseResponse fields; getData
 * returns null when no map was set, and toString includes all three for logging.
 */
package com.meta.android.mpg.account.bean;

import com.meta.android.mpg.foundation.net.BaseResponse;

import java.util.Map;

/**
 * 鉴权 / 停服检测结果，data 不为空表示停服维护（title、content）
 */
public class MaintainBean extends BaseResponse {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MaintainBean{code=" + getReturnCode() + ", msg=" + getReturnMsg() + ", data=" + data + '}';
    }
}
