/*
 * Keeps the logged-in user's uuid, session, name, icon, phone and a per-user real-name flag as
 * strings in the private preferences file mpg_user, through the application held by AppHolder. A
 * missing key reads as an empty string rather than null, so callers test for emptiness. The
 * real-name flag is keyed by the uuid stored at that moment, so it follows whichever user saveUser
 * last wrote.
 */
package com.meta.android.mpg.mix.user;

import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.storage.SharedPrefUtil;
import com.meta.android.mpg.mix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录用户，保存在 SharedPreferences 中
 */
public final class UserManager {

    private static final String FILE = "mpg_user";

    /**
     * Lazy holder: the instance is built on the first getInstance call, and class initialisation
     * makes that construction happen once even across threads.
     */
    private static class Holder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    private String get(String key) {
        return SharedPrefUtil.getString(AppHolder.getInstance().getApplication(), FILE, key, "");
    }

    private void put(Map<String, String> values) {
        SharedPrefUtil.putStrings(AppHolder.getInstance().getApplication(), FILE, values);
    }

    /**
     * All four keys are written in a single batch through put, so they are applied together.
     */
    public void saveUser(String uuid, String sessionId, String userName, String userIcon) {
        Map<String, String> values = new HashMap<>();
        values.put("uuid", uuid);
        values.put("sessionId", sessionId);
        values.put("userName", userName);
        values.put("userIcon", userIcon);
        put(values);
    }

    public UserInfo getUser() {
        return new UserInfo(getUuid(), getSessionId(), getUserName(), getUserIcon());
    }

    public String getUuid() {
        return get("uuid");
    }

    public String getSessionId() {
        return get("sessionId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    /**
     * 保存有用户与会话，可自动登录
     */
    public boolean isLogin() {
        return StringUtil.isNotEmpty(getUuid()) && StringUtil.isNotEmpty(getSessionId());
    }

    public String getPhone() {
        return get("phone");
    }

    public void savePhone(String phone) {
        Map<String, String> values = new HashMap<>();
        values.put("phone", phone);
        put(values);
    }

    /**
     * 当前用户已通过实名认证，之后登录跳过实名步骤
     */
    public void saveRealNameState() {
        Map<String, String> values = new HashMap<>();
        // Each uuid gets its own flag key, so after saveUser switches to another user the flag
        // does not carry over.
        values.put("realName_" + getUuid(), "1");
        put(values);
    }

    public boolean isRealNameState() {
        // Any stored value other than 1, including the empty default for a missing key, reads as
        // not verified.
        return "1".equals(get("realName_" + getUuid()));
    }
}
