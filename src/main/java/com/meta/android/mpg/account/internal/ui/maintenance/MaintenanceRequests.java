package com.meta.android.mpg.account.internal.ui.maintenance;

import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.bean.ServerTimeBean;
import com.meta.android.mpg.foundation.net.HttpHelper;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.foundation.net.UrlHelper;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public final class MaintenanceRequests {
    private static final String NEXT_CHECK_TIME_PATH = UrlHelper.getUrl("apiserv/intermodal/v4/getNextCheckServerTime");
    private static final String CHECK_STATUS_PATH = UrlHelper.getUrl("apiserv/intermodal/v4/checkServerStatus");

    static void checkStatus(ResponseCallback<MaintainBean> responseListener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uuid", SessionManager.getInstance().getUuid());
        paramsMap.put("sessionId", SessionManager.getInstance().getSessionId());
        paramsMap.put("pkg", AppHolder.getInstance().getPackageName());
        paramsMap.put("selfPackageName", MetaSdk.getInstance().getSelfPackageName());
        paramsMap.put("appKey", AppHolder.getInstance().getAppKey());
        HttpHelper.request(CHECK_STATUS_PATH, paramsMap, responseListener, MaintainBean.class);
    }

    static void getNextCheckServerTime(ResponseCallback<ServerTimeBean> responseListener) {
        HttpHelper.request(NEXT_CHECK_TIME_PATH, null, responseListener, ServerTimeBean.class);
    }
}
