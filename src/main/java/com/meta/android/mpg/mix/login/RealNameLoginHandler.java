/*
 * Runs the real-name check before login as a chain of asynchronous steps. A user already verified
 * passes at once; otherwise the server controller decides whether real name is required, then a
 * visitor check runs, then a real-name query. Each step ends by calling one LoginStepCallback,
 * which login() turns into loginSuccess or a loginFail code before turning account-change
 * listening back on. Visitors are sent to the external app login and resumed through a lifecycle
 * watcher, while unverified users get a tip dialog and then the authentication screen.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.bean.ControllerBean;
import com.meta.android.mpg.account.bean.VisitorBean;
import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.ui.dialog.MpgDialogActivity;
import com.meta.android.mpg.account.internal.ui.dialog.SelectListener;
import com.meta.android.mpg.account.internal.ui.login.AccountChangeManager;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.account.internal.ui.realname.RealNameProviderFactory;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.initialize.MetaInitializer;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.launch.MetaModules;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleAdapter;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.ToastHelper;

/**
 * 登录前依次校验控制开关、游客状态与实名认证
 */
public class RealNameLoginHandler extends LoginHandler {

    private static final String TAG = "RealNameLoginHandler";

    /**
     * Starts at -1 and is set to 100 only in waitForReturn, marking that the handler is waiting
     * for the user to come back from the external login page.
     */
    int loginState = -1;

    /**
     * Kept from login() so the notify helpers can report to it; both helpers skip reporting while
     * it is null.
     */
    LoginCallback loginCallback;

    /**
     * Lifecycle listener registered by registerResumeWatcher; it carries this handler and the step
     * callback so the flow can go on after the user returns.
     */
    ActivityLifecycleAdapter resumeWatcher;

    public RealNameLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void login(LoginCallback loginCallback) {
        Logger.debug(TAG, "执行RealNameAuthenticationTaskHandler流程....");
        this.loginCallback = loginCallback;
        // Every step outcome ends here: success is reported with the current user data, and
        // failure is mapped by interruptReason, 1 to code 17, 2 to code 20, and 3 or any other
        // value to code 19.
        LoginStepCallback callback = new LoginStepCallback() {
            @Override
            public void onResult(boolean success, int interruptReason) {
                if (success) {
                    notifyLoginSuccess();
                } else {
                    int code;
                    String message;
                    if (interruptReason == 1) {
                        code = 17;
                        message = "login fail request fail";
                    } else if (interruptReason == 2) {
                        code = 20;
                        message = "need login metaApp";
                    } else {
                        code = 19;
                        message = "need real name";
                    }
                    notifyLoginFail(code, message);
                }

                Logger.info(TAG + " 开始恢复账号监听");
                // Runs for success and failure alike, so listening turned off in waitForReturn
                // comes back on whenever the step chain finishes.
                AccountChangeManager.getInstance().setEnabled(true);
            }
        };
        checkController(callback);
    }

    private void checkController(LoginStepCallback callback) {
        Logger.debug(TAG, "loginController");
        // A user already known to be real-name verified skips every remote check.
        if (UserManager.getInstance().isRealNameState()) {
            notifyStep(callback, true, 0);
            return;
        }

        LoginApi.getControllerInfo("", new ResponseCallback<ControllerBean>() {
            @Override
            public void onSuccess(ControllerBean data) {
                // A null response or a controller that does not require real name ends the flow
                // with success reported straight to loginCallback, without passing through the
                // step callback.
                if (data != null && data.isNeedRealName()) {
                    //需要实名认证
                    checkUserState(callback);
                } else {
                    notifyLoginSuccess();
                }
            }

            @Override
            public void onFailure(String s) {
                Logger.debug(TAG, "loginController onFail");
                // Reason 1 becomes failure code 17 in login().
                notifyStep(callback, false, 1);
            }
        });
    }

    /**
     * 检查当前用户是否非游客
     */
    void checkUserState(LoginStepCallback callback) {
        Logger.debug(TAG, "login checkUserState");

        LoginApi.checkVisitor(new ResponseCallback<VisitorBean>() {
            @Override
            public void onSuccess(VisitorBean data) {
                // Only a successful response whose data flag is false counts as a non-visitor; a
                // null body, a failed response or a visitor all lead to the login dialog.
                if (data != null && data.isSuccess() && !data.isData()) {//非游客
                    checkRealName(callback);
                } else {
                    showLoginDialog(callback);
                }
            }

            @Override
            public void onFailure(String s) {
                notifyStep(callback, false, 1);
            }
        });
    }

    private void checkRealName(LoginStepCallback callback) {
        Logger.debug(TAG, "login checkRealName");
        // Whether the result passes is decided by the provider's isRealNameSuccess, not by reading
        // the result here.
        RealNameProviderFactory.getProvider().queryRealName(false, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult realNameResult) {
                Logger.debug(TAG, "login is RealName");
                if (RealNameProviderFactory.getProvider().isRealNameSuccess(realNameResult)) {
                    notifyStep(callback, true, 0);
                } else {
                    Logger.debug(TAG, "login not RealName");
                    showRealNameTip(callback);
                }
            }
        });
    }

    private void showLoginDialog(LoginStepCallback callback) {
        StatisticsReporter.recordEntry("login");
        MpgDialogActivity.showLoginDialog(activity, new SelectListener() {
            @Override
            public void onSelect(int dialogId, int buttonType, int result) {
                // Selections from any other dialog are ignored.
                if (dialogId != 11) {
                    return;
                }

                // Button 1 fails with reason 2 (code 20) only when the SDK is initialized,
                // otherwise no step result is sent; button 2 starts the external login.
                if (buttonType == 1) {
                    if (MetaInitializer.getInstance().isInitialized()) {
                        showQuitTip();
                        notifyStep(callback, false, 2);
                    }
                } else if (buttonType == 2) {
                    waitForReturn(callback);
                }
            }
        });
    }

    private void showRealNameTip(LoginStepCallback callback) {
        StatisticsReporter.recordRealNameTipShow();
        MpgDialogActivity.showRealNameDialog(activity, new SelectListener() {
            @Override
            public void onSelect(int dialogId, int buttonType, int result) {
                if (dialogId != 4) {
                    return;
                }

                Logger.debug(TAG, "realname tip click result");

                // Button 1 fails with reason 3 (code 19) only if initialized, and the cancel click
                // is recorded either way; button 2 opens the authentication screen.
                if (buttonType == 1) {
                    if (MetaInitializer.getInstance().isInitialized()) {
                        showQuitTip();
                        notifyStep(callback, false, 3);
                    }
                    StatisticsReporter.recordRealNameTipClick("cancel");
                } else if (buttonType == 2) {
                    showRealNameAuth(callback);
                    StatisticsReporter.recordRealNameTipClick("confirm");
                }
            }
        });
    }

    private void waitForReturn(LoginStepCallback callback) {
        // Without initialization nothing happens and the step callback is not called.
        if (!MetaInitializer.getInstance().isInitialized()) {
            return;
        }

        // When the router cannot start the external login, only a toast is shown and no step
        // result is sent.
        if (!MetaModules.getRouter().login()) {
            ToastHelper.show(activity, ResourceUtil.getString(activity, "mpg_need_login_meta"));
        } else {

            Logger.info(TAG + " 开始取消账号监听");
            // Stays off until the step callback built in login() turns it back on when the flow
            // ends.
            AccountChangeManager.getInstance().setEnabled(false);

            // 等待从外部登录页返回后继续登录
            loginState = 100;
            registerResumeWatcher(callback);
        }
    }

    private void registerResumeWatcher(final LoginStepCallback callback) {
        // The watcher keeps this handler and the callback; ResumeLoginWatcherCallback later reads
        // both to rerun the visitor check or fail with reason 2.
        this.resumeWatcher = new ResumeLoginWatcher(this, callback);
        ActivityLifecycleManager.getInstance().addListener(resumeWatcher);
    }

    final void notifyStep(LoginStepCallback callback, boolean success, int interruptReason) {
        // Checks for null so a step can be reported even when no callback was given.
        if (callback != null) {
            callback.onResult(success, interruptReason);
        }
    }

    private void notifyLoginSuccess() {
        if (loginCallback != null) {
            Logger.debug("directToLoginSuccess");
            // Values are read from UserManager at the moment of the call, so they reflect
            // whichever account is current then.
            loginCallback.loginSuccess(UserManager.getInstance().getUuid(),
                    UserManager.getInstance().getSessionId(),
                    UserManager.getInstance().getUserName(),
                    UserManager.getInstance().getUserIcon());
        }
    }

    private void notifyLoginFail(int code, String message) {
        if (loginCallback != null) {
            Logger.debug("callLoginFail", code, message);
            loginCallback.loginFail(code, message);
        }
    }

    private void showQuitTip() {
        // The toast appears only when the app is not installed; the caller reports the failure
        // either way.
        if (!MetaSdk.getGateway().isMetaAppInstalled()) {
            ToastHelper.show(activity, ResourceUtil.getString(activity, "mpg_quit_by_float_view"));
        }
    }

    private void showRealNameAuth(LoginStepCallback callback) {
        Logger.debug(TAG, "打开实名认证界面");
        RealNameProviderFactory.getProvider().realNameAuthentication(activity, false,
                new RealNameAuthenticationCallback() {
                    @Override
                    public void realNameAuthenticationResult(RealNameResult realNameResult) {
                        Logger.debug(TAG, "实名认证完成");
                        // Return codes 200 and 500 both count as passing; any other code fails
                        // with reason 3, which becomes code 19.
                        switch (realNameResult.getReturnCode()) {
                            case 200:
                            case 500:
                                notifyStep(callback, true, 0);
                                break;
                            default:
                                notifyStep(callback, false, 3);
                                break;
                        }
                    }
                });
    }

    /**
     * interruptReason is 0 on success; failures use 1 for a failed request, 2 when app login is
     * needed and 3 when real name is missing.
     */
    public interface LoginStepCallback {
        void onResult(boolean success, int interruptReason);
    }
}
