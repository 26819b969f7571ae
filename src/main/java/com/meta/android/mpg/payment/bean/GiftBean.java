/*
 * Response to a claim, with data as an untyped map read by key.
 */
package com.meta.android.mpg.payment.bean;

import com.meta.android.mpg.foundation.net.BaseResponse;

import java.util.Map;

/**
 * 领取结果：代金券为 propNo，礼包的兑换码为 propOringinal
 */
public class GiftBean extends BaseResponse {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
