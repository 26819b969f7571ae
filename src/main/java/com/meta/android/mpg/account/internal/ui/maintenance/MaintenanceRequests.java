/*
 * Builds and posts the two maintenance HTTP requests. Each response is parsed into its bean class
 * and delivered to the caller's ResponseCallback.
 */
package com.meta.android.mpg.account.internal.ui.maintenance;

import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.bean.ServerTimeBean;
import com.meta.android.mpg.foundation.net.HttpClient;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.foundation.net.UrlHelper;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public final class MaintenanceRequests {
    /**
     * Both endpoint URLs are resolved only once, when this class is first loaded, and are never
     * recomputed.
     */
    private static final String NEXT_CHECK_TIME_PATH = UrlHelper.getUrl("apiserv/intermodal/v4/getNextCheckServerTime");
    private static final String CHECK_STATUS_PATH = UrlHelper.getUrl("apiserv/intermodal/v4/checkServerStatus");

    static void checkStatus(ResponseCallback<MaintainBean> responseListener) {
        Map<String, String> paramsMap = new HashMap<>();
        // User identity values are read from UserManager at call time, so each check carries the
        // current uuid and session.
        paramsMap.put("uuid", UserManager.getInstance().getUuid());
        paramsMap.put("sessionId", UserManager.getInstance().getSessionId());
        // The app's package name is sent twice, under both the pkg and selfPackageName keys.
        paramsMap.put("pkg", AppHolder.getInstance().getPackageName());
        paramsMap.put("selfPackageName", AppHolder.getInstance().getPackageName());
        paramsMap.put("appKey", AppHolder.getInstance().getAppKey());
        HttpClient.post(CHECK_STATUS_PATH, paramsMap, responseListener, MaintainBean.class);
    }

    static void getNextCheckServerTime(ResponseCallback<ServerTimeBean> responseListener) {
        // This request carries no parameters, so null is passed as the map.
        HttpClient.post(NEXT_CHECK_TIME_PATH, null, responseListener, ServerTimeBean.class);
    }
}
