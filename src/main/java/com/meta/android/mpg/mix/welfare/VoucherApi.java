/*
 * Calls the welfare endpoints that list vouchers, list gift packs and claim a single item. Each
 * request posts the same user parameters, built from UserManager and AppHolder at the moment of
 * the call, so a request sent after a user switch carries the values stored then. Results reach
 * the caller's callback parsed into the bean class handed to HttpClient.
 */
package com.meta.android.mpg.mix.welfare;

import com.meta.android.mpg.foundation.net.HttpClient;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.foundation.net.UrlHelper;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.payment.bean.AllPackBean;
import com.meta.android.mpg.payment.bean.AllVoucherBean;
import com.meta.android.mpg.payment.bean.GiftBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 福利接口：代金券、礼包列表与领取
 */
final class VoucherApi {
    /**
     * Full URLs are built once from UrlHelper when the class loads.
     */
    private static final String allVouchersUrl = UrlHelper.getUrl("apiserv/welfare/v1/getAllVouchers");
    private static final String allPacksUrl = UrlHelper.getUrl("apiserv/welfare/v1/getAllPacks");
    private static final String receiveGiftUrl = UrlHelper.getUrl("apiserv/welfare/v1/receiveGift");

    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("sessionId", UserManager.getInstance().getSessionId());
        params.put("packageName", AppHolder.getInstance().getPackageName());
        params.put("appKey", AppHolder.getInstance().getAppKey());
        return params;
    }

    static void getAllVouchers(ResponseCallback<AllVoucherBean> callback) {
        HttpClient.post(allVouchersUrl, userParams(), callback, AllVoucherBean.class);
    }

    static void getAllPacks(ResponseCallback<AllPackBean> callback) {
        HttpClient.post(allPacksUrl, userParams(), callback, AllPackBean.class);
    }

    /**
     * 领取代金券或礼包
     */
    static void receiveGift(String propId, ResponseCallback<GiftBean> callback) {
        // userParams returns a new map each call, so adding propId here does not affect other
        // requests.
        Map<String, String> params = userParams();
        params.put("propId", propId);
        HttpClient.post(receiveGiftUrl, params, callback, GiftBean.class);
    }
}
