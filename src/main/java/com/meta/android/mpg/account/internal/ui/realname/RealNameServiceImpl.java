/*
 * Implements RealNameProvider as a singleton that guards calls before handing them to
 * RealNameController. Authentication, submit and query first require the SDK to be initialized
 * (otherwise code 7) and the user to be logged in (otherwise code 11), reporting through the
 * callback when one is given. realNameAuthentication either opens the form directly or, when
 * isQuestVisitor is set, calls LoginApi.checkVisitor first. It opens the form only when that reply
 * succeeds with a false data flag, and otherwise shows a login dialog whose buttons call the
 * router.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import android.content.Context;

import com.meta.android.mpg.account.bean.VisitorBean;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.ui.dialog.MpgDialogActivity;
import com.meta.android.mpg.account.internal.ui.dialog.SelectListener;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.initialize.MetaInitializer;
import com.meta.android.mpg.mix.launch.MetaModules;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.service.RealNameProvider;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.ToastHelper;

/**
 * 实名认证功能接口实现
 *
 * @see RealNameAuthenticationCallback 实名认证结果回调
 */
class RealNameServiceImpl implements RealNameProvider {

    /**
     * 获取单例
     */
    public static RealNameServiceImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 持有对应单例
     */
    private static class InstanceHolder {
        /**
         * Created once, on the first getInstance call, through class initialization of this
         * holder.
         */
        private final static RealNameServiceImpl instance = new RealNameServiceImpl();
    }

    @Override
    public void realNameAuthentication(Context context, final boolean isQuestVisitor, final RealNameAuthenticationCallback callback) {
        // 初始化检测
        if (!MetaInitializer.getInstance().isInitialized()) {
            if (null != callback) {
                callback.realNameAuthenticationResult(new RealNameResult(7,
                        "initialization fail"));
            }
            return;
        }
        // 登录状态检测
        if (!UserManager.getInstance().isLogin()) {
            if (null != callback) {
                callback.realNameAuthenticationResult(new RealNameResult(11,
                        "No login, please call 'login' method at first."));
            }
            return;
        }
        // Without the visitor flag no server check is made, and the form opens at once.
        if (!isQuestVisitor) {
            RealNameController.getInstance().startRealName(context, callback);
        } else {
            //出现过游客登录使用这个进行校验
            LoginApi.checkVisitor(new ResponseCallback<VisitorBean>() {
                @Override
                public void onSuccess(VisitorBean visitorBean) {
                    // Only a successful reply whose data flag is false opens the form; a null
                    // reply, an unsuccessful reply or a true flag all reach showDialog.
                    if (null != visitorBean && visitorBean.isSuccess()) {
                        if (!visitorBean.isData()) {
                            RealNameController.getInstance().startRealName(context, callback);
                            return;
                        }
                    }
                    // On this path the caller's callback receives no result; only the dialog's
                    // buttons act.
                    showDialog(context, callback);
                }

                @Override
                public void onFailure(String s) {
                    // A failed check reports code 6 and opens neither the form nor the dialog.
                    if (null != callback) {
                        callback.realNameAuthenticationResult(new RealNameResult(6,
                                "result is null or blank"));
                    }
                }
            });
        }
    }


    /**
     * 游客弹出提示框
     */
    private void showDialog(Context context, final RealNameAuthenticationCallback callback) {
        StatisticsReporter.onDialogShow("real_name");
        MpgDialogActivity.showLoginDialog(context, new SelectListener() {
            @Override
            public void onSelect(int dialogId, int buttonType, int reason) {
                switch (dialogId) {
                    // Only dialog id 11 is handled. Button 1 asks the router to go home and button
                    // 2 asks it to log in, each only when running inside the gateway. The toast
                    // appears only when that router call returns false, so outside the gateway
                    // neither button does anything.
                    case 11:
                        if (buttonType == 1) {
                            if (MetaSdk.getGateway().isInside() && !MetaModules.getRouter().goHome()) {
                                ToastHelper.show(context, ResourceUtil.getString(context, "mpg_quit_by_float_view"));
                            }
                            return;
                        }
                        if (buttonType == 2) {
                            if (MetaSdk.getGateway().isInside() && !MetaModules.getRouter().login()) {
                                ToastHelper.show(context, ResourceUtil.getString(context, "mpg_need_login_meta"));
                            }
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void submitRealName(String realName, String cardNo, RealNameAuthenticationCallback callback) {
        // 初始化检测
        if (!MetaInitializer.getInstance().isInitialized()) {
            if (null != callback) {
                callback.realNameAuthenticationResult(new RealNameResult(7,
                        "initialization fail"));
            }
            return;
        }
        // 登录状态检测
        if (!UserManager.getInstance().isLogin()) {
            if (null != callback) {
                callback.realNameAuthenticationResult(new RealNameResult(11,
                        "No login, please call 'login' method at first."));
            }
            return;
        }
        // Statistics are recorded only after both guards pass, so rejected calls are not counted.
        StatisticsReporter.onRealNameSubmit();
        RealNameController.getInstance().submitRealName(realName, cardNo, callback);
    }

    @Override
    public void queryRealName(boolean useCache, RealNameAuthenticationCallback callback) {
        // 初始化检测
        if (!MetaInitializer.getInstance().isInitialized()) {
            if (null != callback) {
                callback.realNameAuthenticationResult(new RealNameResult(7,
                        "initialization fail"));
            }
            return;
        }
        // 登录状态检测
        if (!UserManager.getInstance().isLogin()) {
            if (null != callback) {
                callback.realNameAuthenticationResult(new RealNameResult(11,
                        "No login, please call 'login' method at first."));
            }
            return;
        }
        // As with submit, only queries that pass both guards are counted.
        StatisticsReporter.onRealNameQuery();
        RealNameController.getInstance().queryRealName(useCache, callback);
    }

    @Override
    public boolean isRealNameSuccess(RealNameResult realNameResult) {
        // No guards apply here, because this only inspects the given result and needs neither
        // initialization nor login.
        return RealNameController.getInstance().isRealNameSuccess(realNameResult);
    }
}
