/*
 * Builds the request parameters for account-related server calls (visitor check, phone login,
 * authorization, SMS code, user info and controller config) and passes each to HttpClient with a
 * callback and the class that the response is parsed into. Methods that send uuid or sessionId
 * read them from UserManager at call time, so a call reflects whatever identity is held at that
 * moment. Endpoint URLs are resolved once, when the class is initialized. The class keeps no state
 * between calls, and results arrive only through the callback.
 */
package com.meta.android.mpg.account.internal.ui.login;

import com.meta.android.mpg.account.bean.ControllerBean;
import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.bean.VisitorBean;
import com.meta.android.mpg.foundation.net.BaseResponse;
import com.meta.android.mpg.foundation.net.HttpClient;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.foundation.net.UrlHelper;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.StringUtil;
import com.meta.android.mpg.mix.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

public final class LoginApi {
    /**
     * Each URL is built by UrlHelper.getUrl from a relative path in a static initializer, so it is
     * computed once for the life of the class.
     */
    private static final String requestSmsCodeUrl = UrlHelper.getUrl("logic/user/requestPhoneSmsCode");
    private static final String loginByPhoneUrl = UrlHelper.getUrl("logic/user/loginByPhone");
    private static final String userInfoUrl = UrlHelper.getUrl("logic/user/userInfo");

    private static final String loginAuthorizeUrl = UrlHelper.getUrl("apiserv/intermodal/v4/loginAuthorize");
    private static final String isVisitorUrl = UrlHelper.getUrl("apiserv/front/user/userApi/v2/isVisitor");

    private static final String statisticsFrequencyUrl = UrlHelper.getUrl("apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency");

    /**
     * 检查账号是否为游客
     */
    public static void checkVisitor(ResponseCallback<VisitorBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserManager.getInstance().getUuid());
        map.put("sessionId", UserManager.getInstance().getSessionId());
        map.put("packageName", AppHolder.getInstance().getPackageName());
        HttpClient.get(isVisitorUrl, map, callback, VisitorBean.class);
    }

    /**
     * 请求登录
     */
    static void loginByPhone(String phone, String code, ResponseCallback<Map> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // onlyId goes through StringUtil.normalize here and in getUserInfo, while uuid and
        // sessionId are sent as returned.
        params.put("onlyId", StringUtil.normalize(AppHolder.getInstance().getOnlyId()));
        params.put("appVersionCode", String.valueOf(VersionUtil.getVersionCode()));
        // channelId carries the package name, not a separate channel value.
        params.put("channelId", AppHolder.getInstance().getPackageName());
        // The response is parsed into a raw Map, so callers read the login result by key.
        HttpClient.get(loginByPhoneUrl, params, callback, Map.class);
    }

    /**
     * 请求鉴权
     */
    public static void loginAuthorize(ResponseCallback<MaintainBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("sessionId", UserManager.getInstance().getSessionId());
        params.put("pkg", AppHolder.getInstance().getPackageName());
        // pkg and selfPackageName both carry the same package name.
        params.put("selfPackageName", AppHolder.getInstance().getPackageName());
        params.put("appKey", AppHolder.getInstance().getAppKey());
        // Sent with HttpClient.post, unlike the visitor check, which uses get with the same uuid
        // and sessionId.
        HttpClient.post(loginAuthorizeUrl, params, callback, MaintainBean.class);
    }

    /**
     * 获取短信验证码
     */
    static void requestSmsCode(String phone, ResponseCallback<BaseResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HttpClient.get(requestSmsCodeUrl, params, callback, BaseResponse.class);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(ResponseCallback<Map> callback) {
        // Initial capacity 4 matches the four entries put below.
        Map<String, String> params = new HashMap<>(4);
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("sessionId", UserManager.getInstance().getSessionId());
        params.put("onlyId", StringUtil.normalize(AppHolder.getInstance().getOnlyId()));
        // Names the user fields requested, as one comma-separated string.
        params.put("fields", "userName,userIcon");
        HttpClient.get(userInfoUrl, params, callback, Map.class);
    }

    /**
     * 获取控制配置
     */
    public static void getControllerInfo(String city, ResponseCallback<ControllerBean> callBack) {
        Map<String, String> params = new HashMap<>();
        // A fixed key is sent with every call, and only city varies with the caller's argument.
        params.put("keys", "key_lock_real_name_biz_2");
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("city", city);
        params.put("appVersionCode", String.valueOf(VersionUtil.getVersionCode()));
        params.put("selfPackageName", AppHolder.getInstance().getPackageName());
        // Posts to the statistics-frequency endpoint and parses the reply into ControllerBean.
        HttpClient.post(statisticsFrequencyUrl, params, callBack, ControllerBean.class);
    }
}
