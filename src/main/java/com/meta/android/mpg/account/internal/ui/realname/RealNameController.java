/*
 * Holds the real-name logic behind both the form screen and the public service, as a lazily
 * created singleton. startRealName opens RealNameActivity with a wrapper callback that records
 * statistics and, on success, sends an update notice before passing the result on. submitRealName
 * and queryRealName check the logged-in uuid and the app key, call RealNameApi, and treat return
 * codes 200 and 500 as accepted. Accepted results are saved as JSON in shared preferences under a
 * key ending in the uuid, and queryRealName can return that entry later without a request.
 * isRealNameSuccess applies a stricter test to a result.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.storage.SharedPrefUtil;

import java.util.Collections;

/**
 * 实名认证控制器
 */
final class RealNameController {

    private final static String TAG = "RealNameController";

    private RealNameController() {
    }

    /**
     * 传递结果给回调对象
     */
    private void notifyResult(RealNameAuthenticationCallback callback, RealNameResult realNameResult) {
        // Every result this class produces passes through here, so callers may pass a null
        // callback to any method.
        if (null != callback) {
            callback.realNameAuthenticationResult(realNameResult);
        }
    }

    /**
     * 获取单例
     */
    public static RealNameController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 持有对应单例
     */
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created once and lazily, with class initialization making this thread-safe.
         */
        private final static RealNameController instance = new RealNameController();
    }

    /**
     * 开启实名认证
     */
    public void startRealName(Context context,
                              final RealNameAuthenticationCallback callback) {
        // 打开实名认证界面，并拿到结果
        RealNameActivity.start(context, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult realNameResult) {
                // Success here comes from RealNameResult.isSuccess, not from the 200/500 check
                // that submitRealName uses.
                if (null != realNameResult && realNameResult.isSuccess()) {
                    StatisticsReporter.onRealNameSuccess();
                    // 成功后发送广播
                    RealNameNotifier.notifyUpdate();
                } else {
                    // A null result is recorded with a fixed message asking the caller to log in
                    // first.
                    StatisticsReporter.onRealNameFail(
                            null != realNameResult ? realNameResult.getReturnMsg() : "请先调用登录接口");
                }
                if (null != callback) {
                    // The caller receives every result, successful or not, after statistics and
                    // any update notice.
                    callback.realNameAuthenticationResult(realNameResult);
                }
            }
        });
    }

    /**
     * 提交实名认证
     */
    public void submitRealName(final String realName, final String idCardNo,
                               final RealNameAuthenticationCallback callback) {
        // 数据检测
        if (TextUtils.isEmpty(UserManager.getInstance().getUuid())
                || TextUtils.isEmpty(AppHolder.getInstance().getAppKey())
                || TextUtils.isEmpty(realName)
                || TextUtils.isEmpty(idCardNo)) {
            // For example, a user whose uuid is empty gets code 5 here, and no request is sent.
            notifyResult(callback, new RealNameResult(
                    5, "params is null or blank"));
            return;
        }
        RealNameApi.saveAuth(realName, idCardNo, new ResponseCallback<RealNameResult>() {
            @Override
            public void onSuccess(RealNameResult result) {
                if (null != result) {
                    Logger.d(TAG, result.getReturnCode(), result.getReturnMsg());
                    if (result.getReturnCode() == 200 || result.getReturnCode() == 500) {
                        // The real-name state is saved before the callback runs; the cache write
                        // comes only after the callback returns.
                        UserManager.getInstance().saveRealNameState();
                        notifyResult(callback, result);

                        // The cache key includes the uuid, so each account on the device keeps its
                        // own entry, and only accepted results are ever written.
                        String info = new Gson().toJson(result);
                        //缓存信息
                        SharedPrefUtil.putStrings(AppHolder.getInstance().getApplication(), "mpg_real_name", Collections.singletonMap("key_info_prefix" + UserManager.getInstance().getUuid(), info));
                    } else {
                        // 异常结果返回
                        notifyResult(callback, new RealNameResult(
                                9, result.getReturnMsg()));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.d(TAG, message);
                // The failure message is only logged; the callback always gets code 4 with fixed
                // text.
                notifyResult(callback, new RealNameResult(
                        4, "real name request failed"));
            }
        });
    }


    /**
     * 查询实名认证
     */
    public void queryRealName(boolean useCache, final RealNameAuthenticationCallback callback) {
        // 数据检测
        if (TextUtils.isEmpty(UserManager.getInstance().getUuid())
                || TextUtils.isEmpty(AppHolder.getInstance().getAppKey())) {
            notifyResult(callback, new RealNameResult(
                    5, "params is null or blank"));
            return;
        }
        // 使用缓存
        if (useCache) {
            // An empty default means there is no entry, and the code falls through to a network
            // query.
            String infoJson = SharedPrefUtil.getString(AppHolder.getInstance().getApplication(), "mpg_real_name", "key_info_prefix" + UserManager.getInstance().getUuid(), "");
            if (!TextUtils.isEmpty(infoJson)) {
                Gson gson = new Gson();
                // A cache hit returns without contacting the server, so the stored result is
                // served until a later accepted submit or query overwrites it.
                notifyResult(callback, gson.fromJson(infoJson, RealNameResult.class));
                return;
            }
        }
        RealNameApi.getDetail(new ResponseCallback<RealNameResult>() {
            @Override
            public void onSuccess(RealNameResult result) {
                if (null != result) {
                    Logger.d(TAG, result.getReturnCode(), result.getReturnMsg());
                    if (result.getReturnCode() == 200 || result.getReturnCode() == 500) {
                        notifyResult(callback, result);
                        // Query and submit write the same key, so a fresh query replaces what
                        // submit stored.
                        String info = new Gson().toJson(result);
                        //缓存信息
                        SharedPrefUtil.putStrings(AppHolder.getInstance().getApplication(), "mpg_real_name", Collections.singletonMap("key_info_prefix" + UserManager.getInstance().getUuid(), info));
                    } else {
                        // 异常结果返回
                        notifyResult(callback, new RealNameResult(
                                9, result.getReturnMsg()));

                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.d(TAG, message);
                notifyResult(callback, new RealNameResult(
                        4, "real name request failed"));
            }
        });
    }

    /**
     * 查询结果判断
     */
    public boolean isRealNameSuccess(RealNameResult result) {
        if (null != result) {
            // This test is stricter than the 200/500 check above. A 200 counts only with auth info
            // whose verify status is 1, so 200 with status 0 returns false, while 500 counts
            // regardless of auth info.
            if (result.getReturnCode() == 200
                    && null != result.getAuthInfo()
                    && result.getAuthInfo().getVerifyStatus() == 1) {
                // 认证成功代表正确
                return true;
            } else if (result.getReturnCode() == 500) {
                // 返回码 500 也视为认证成功
                return true;
            }
        }
        // 其他情况直接表示失败
        return false;
    }
}
