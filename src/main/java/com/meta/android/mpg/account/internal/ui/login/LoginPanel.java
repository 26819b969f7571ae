/*
 * Runs one login dialog for the whole process, offering either quick login through the MetaApp
 * gateway or login by phone number and SMS code. login stores the activity and callbacks,
 * setUpView inflates or reuses the layout, picks the starting mode from whether MetaApp is
 * installed, wires the click, text and focus listeners and shows the dialog, and registerLifecycle
 * then hooks activity pause and resume. The enter button calls enterMetaApp or loginByPhone
 * according to isMetaAppLogin. A successful login closes the dialog, removes the lifecycle
 * listener and calls finishListener, while failures reach loginCallback with numeric codes.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.BaseResponse;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleAdapter;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.ToastHelper;

import java.util.Map;

/**
 * 登录实现类
 */
final class LoginPanel {

    private static final String TAG = "LoginPanel";
    private LinearLayout loginLayout;
    private LinearLayout phoneLayout;
    private EditText phoneEditText;
    private LinearLayout codeLayout;
    private EditText codeEditText;
    private TextView getCodeTextView;
    private Button enterButton;
    private Button downloadButton;
    private TextView switchTextView;
    /**
     * Kept across login calls; bindViews reuses it only while its context is the same activity,
     * otherwise it inflates a new one.
     */
    private View loginView;
    private LinearLayout promptLayout;
    private ImageView closeImageView;
    private ActivityLifecycleAdapter lifecycleCallbacks;
    private boolean isMetaAppLogin; // 是否以快速登录弹出界面
    /**
     * Replaced only by a non-null argument in setListeners, so passing null keeps the callback
     * from an earlier login call.
     */
    private LoginCallback loginCallback;
    private FinishListener finishListener;
    /**
     * Stored by login because the lifecycle handlers addViewFlags and clearViewFlags receive no
     * activity of their own.
     */
    private Activity activity;
    /**
     * Set true when the user switches to phone login and false when the download prompt is shown;
     * both lifecycle flag methods do nothing while it is false.
     */
    private boolean viewFlagsCleared;

    private LoginPanel() {
    }

    /**
     * 通知登录失败
     */
    private void onLoginFail(int resultCode, String msg) {
        // Forwards unchanged to notifyLoginFail, which is a no-op when no callback has been set.
        notifyLoginFail(resultCode, msg);
    }

    /**
     * 显示电话号码登录界面
     */
    private void showPhoneLogin(Context context) {
        phoneLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        enterButton.setText(ResourceUtil.getString(context, "mpg_enter_game"));// 进入游戏
        switchTextView.setText(ResourceUtil.getString(context, "mpg_quick_login"));// 快速登录

        // Prefills the number saved by the last successful phone login (savePhone in
        // loginByPhone); an empty value leaves the field as it is.
        String phone = UserManager.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
        }
    }

    /**
     * 设置监听器
     *
     * @param loginCallback  登录监听器
     * @param finishListener 页面消失监听器
     */
    private void setListeners(LoginCallback loginCallback, FinishListener finishListener) {
        // Null checks mean a later call can't clear a listener, only replace it.
        if (loginCallback != null) {
            this.loginCallback = loginCallback;
        }

        if (finishListener != null) {
            this.finishListener = finishListener;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(Map data) {
        // Each value is cast to String, so a non-string value throws ClassCastException;
        // loginByPhone's try block catches it and reports code 12.
        String uuid = (String) data.get("uuid");
        String session = (String) data.get("sessionId");
        String name = (String) data.get("userName");
        String icon = (String) data.get("userIcon");
        UserManager.getInstance().saveUser(uuid, session, name, icon);
    }

    /**
     * 注册生命周期回调，处理页面某些属性
     */
    private void registerLifecycle() {
        // The anonymous adapter is kept in a field so that unregisterLifecycle can remove this
        // same instance later.
        lifecycleCallbacks = new ActivityLifecycleAdapter() {
            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                addViewFlags();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                clearViewFlags();
            }
        };
        ActivityLifecycleManager.getInstance().addListener(lifecycleCallbacks);
    }

    /**
     * 通过手机号登录
     */
    private void loginByPhone(Activity activity) {
        // Checks the phone first and then the code; either one empty shows a toast and returns
        // without a request. The 11-digit rule is enforced only on the get-code button, not here.
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(activity, ResourceUtil.getString(activity, "mpg_please_input_phone"));
            return;
        }

        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show(activity, ResourceUtil.getString(activity, "mpg_please_input_code"));
            return;
        }

        StatisticsReporter.report("3", "", "");
        LoginApi.loginByPhone(phone, code, new ResponseCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // Clears the code on success and on failure alike, so each new attempt needs the
                // code to be typed again.
                clearCodeInput();
                try {
                    // Only a returnType equal to "SUCCESS" counts as success; null data or any
                    // other value reports code 12.
                    if (data != null && "SUCCESS".equals(data.get("returnType"))) {
                        Logger.log("loginByPhone success");
                        // Saves the phone before the user data so the next showPhoneLogin can
                        // prefill it.
                        UserManager.getInstance().savePhone(phone);
                        saveUserInfo(data);
                        closeLogin(activity);
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    } else {
                        Logger.log("loginByPhone fail", data);
                        onLoginFail(12, "login fail by phone");
                    }
                } catch (Throwable error) {
                    Logger.log("loginByPhone", error);
                    onLoginFail(12, "login fail by phone");
                }
            }

            @Override
            public void onFailure(String reason) {
                Logger.log("loginByPhone", reason);
                clearCodeInput();
                // Transport failures use code 17, unlike code 12 for a response that was received
                // but was not a success.
                onLoginFail(17, "login fail request fail");
            }
        });
    }

    /**
     * 清空验证码数据
     */
    private void clearCodeInput() {
        if (codeEditText != null) {
            codeEditText.setText("");
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews(Activity activity) {
        // Inflates on the first call or when the activity changes; otherwise the same view is
        // reused and rebound below.
        if (loginView == null || loginView.getContext() != activity) {
            loginView = ResourceUtil.getLayout(activity, "mpg_account_view_login");
        }

        loginLayout = loginView.findViewById(ResourceUtil.getId(activity, "loginLayout"));

        phoneLayout = loginView.findViewById(ResourceUtil.getId(activity, "phoneLayout"));
        phoneEditText = loginView.findViewById(ResourceUtil.getId(activity, "phoneEt"));

        codeLayout = loginView.findViewById(ResourceUtil.getId(activity, "codeLayout"));
        codeEditText = loginView.findViewById(ResourceUtil.getId(activity, "codeEt"));
        getCodeTextView = loginView.findViewById(ResourceUtil.getId(activity, "getCodeTv"));
        enterButton = loginView.findViewById(ResourceUtil.getId(activity, "enterBtn"));
        switchTextView = loginView.findViewById(ResourceUtil.getId(activity, "switchTv"));

        promptLayout = loginView.findViewById(ResourceUtil.getId(activity, "promptLayout"));
        closeImageView = loginView.findViewById(ResourceUtil.getId(activity, "closeIv"));
        downloadButton = loginView.findViewById(ResourceUtil.getId(activity, "downloadBtn"));
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(final Context context) {
        // Runs 60 seconds with one-second ticks. onTick shows whole seconds left by integer
        // division, for example 45500 ms shows 45.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTextView.setText(ResourceUtil.getFormattedString(context,
                        "mpg_get_verify_code_countdown", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Makes the button clickable again after the countdown, since the click handler
                // turned that off. It is re-enabled only if the field then holds exactly 11
                // characters.
                getCodeTextView.setClickable(true);
                getCodeTextView.setText(ResourceUtil.getString(context,
                        "mpg_get_verify_code_again"));

                String phone = phoneEditText.getText().toString().trim();
                getCodeTextView.setEnabled(!TextUtils.isEmpty(phone) && phone.length() == 11);
            }
        }.start();
    }

    /**
     * 获得单例模式实例
     */
    public static LoginPanel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 进入MetaApp登录
     */
    private void enterMetaApp(Activity activity) {
        // Checks run in order: not installed reports code 2, inside runs the in-process login,
        // else MetaApp is launched and a failed launch reports code 3. A successful launch calls
        // no callback here.
        if (!MetaSdk.getGateway().isMetaAppInstalled()) {
            Logger.log(TAG, "MetaApp is not installed ");
            notifyLoginFail(2, "uninstall metaApp");
            return;
        }

        if (MetaSdk.getGateway().isInside()) {
            Logger.log(TAG, "inside");
            invokeMetaAppLogin(activity);
            return;
        }

        boolean isSuccess = MetaSdk.getGateway().goToMetaApp(activity);
        if (!isSuccess) {
            Logger.log("unable start metaapp");
            notifyLoginFail(3, "unable to start metaApp");
        }
    }

    private void notifyLoginFail(int resultCode, String msg) {
        if (loginCallback != null) {
            loginCallback.loginFail(resultCode, msg);
        }
    }

    /**
     * 调用metaapp的登录
     */
    private void invokeMetaAppLogin(Activity activity) {
        StatisticsReporter.report("2", "", "");
        MetaAppLoginInvoker.invoke(activity, new MetaAppLoginCallback() {
            @Override
            public void loginResult(boolean hasNewUser, String uuid, String session, String name, String icon) {
                StatisticsReporter.report("2");
                closeLogin(activity);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void loginFail(int code, String msg) {
                notifyLoginFail(code, msg);
            }
        });
    }

    /**
     * 显示快速登录
     */
    private void showQuickLogin(Context context) {
        // Hides both input rows so only the enter and switch controls are left for quick login.
        phoneLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        enterButton.setText(ResourceUtil.getString(context, "mpg_quick_login"));// 快速登录
        switchTextView.setText(ResourceUtil.getString(context, "mpg_phone_login"));// 电话号码登录
    }

    /**
     * 注销生命周期回调
     */
    private void unregisterLifecycle() {
        ActivityLifecycleManager.getInstance().removeListener(lifecycleCallbacks);
    }

    /**
     * 设置控件
     */
    private void setUpView(final Activity activity) {

        // Dismisses the dialog built on the previous loginView, if any, before bindViews may
        // replace that view.
        DialogManager.getInstance().dismiss(activity, loginView);
        bindViews(activity);
        // The starting mode follows installation state: MetaApp installed gives quick login,
        // otherwise phone login with the number prefilled.
        if (MetaSdk.getGateway().isMetaAppInstalled()) {
            showQuickLogin(activity);
            isMetaAppLogin = true;
        } else {
            showPhoneLogin(activity);
            isMetaAppLogin = false;
        }

                /*
                 * 给手机号输入框增加文本监听器
                 */
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getCodeTextView.setEnabled(!TextUtils.isEmpty(s) && s.length() == 11);// 当输入的手机号有效时，才激活获取验证码按钮
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

                /*
                 * 点击获取验证码
                 */
        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns early on rapid repeat taps, as judged by ClickFilter for this view id.
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }

                // Blocks further taps until the countdown ends. It is made clickable again at once
                // only when the phone turns out to be empty.
                getCodeTextView.setClickable(false);
                // Enabled only while the phone field holds exactly 11 characters, set by the
                // TextWatcher and by the prefill check below.
                if (getCodeTextView.isEnabled()) {
                    final String phone = phoneEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        ToastHelper.show(activity,
                                ResourceUtil.getString(activity, "mpg_please_input_phone"));
                        getCodeTextView.setClickable(true);
                        return;
                    }

                    LoginApi.requestSmsCode(phone, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            if (data != null && data.isSuccess()) {
                                Logger.log("getSmsCode success");
                                ToastHelper.show(activity,
                                        ResourceUtil.getString(activity, "mpg_get_sms_code_success"));
                            } else {
                                Logger.log("getSmsCode fail", data);
                                ToastHelper.show(activity,
                                        ResourceUtil.getString(activity, "mpg_get_sms_code_fail"));
                            }
                        }

                        @Override
                        public void onFailure(String reason) {
                            Logger.log("getSmsCode fail", reason);
                            ToastHelper.show(activity,
                                    ResourceUtil.getString(activity, "mpg_get_sms_code_fail"));
                        }
                    });
                    // The countdown starts as soon as the request is sent, whatever its result, so
                    // a failed request still waits 60 seconds.
                    startCountdown(activity);
                }
            }
        });
        getCodeTextView.setEnabled(phoneEditText.length() == 11);// 预填的手机号有效时，才激活获取验证码按钮
                /*
                 * 进入按钮，决策是通过手机登录还是通过快速登录
                 */
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isMetaAppLogin is the only thing that decides which path the enter button takes;
                // the switch handler toggles it.
                if (isMetaAppLogin) {
                    enterMetaApp(activity);
                } else {
                    loginByPhone(activity);
                }
            }
        });

                /*
                 * 切换快速登陆与手机号登录方式
                 */
        switchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode first and then checks it. Example: in phone mode without MetaApp,
                // a tap sets true, finds it not installed, shows the download prompt and sets the
                // mode back to false.
                isMetaAppLogin = !isMetaAppLogin;
                if (isMetaAppLogin) {
                    if (MetaSdk.getGateway().isMetaAppInstalled()) {
                        showQuickLogin(activity);
                    } else {
                        loginLayout.setVisibility(View.GONE);
                        promptLayout.setVisibility(View.VISIBLE);
                        isMetaAppLogin = false;
                        viewFlagsCleared = false;
                    }
                } else {
                    // Switching to phone mode turns on the lifecycle flag handling before the
                    // phone fields are shown again.
                    viewFlagsCleared = true;
                    showPhoneLogin(activity);
                }
            }
        });

                /*
                 * 关闭提示弹框，回到登录界面
                 */
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the login layout; the mode stays phone login because the switch
                // handler already reset it.
                loginLayout.setVisibility(View.VISIBLE);
                promptLayout.setVisibility(View.GONE);
            }
        });

                /*
                 * 下载metaapp
                 */
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaSdk.getGateway().openDownloadPage(activity);
            }
        });

                /*
                 * 输入框焦点变化时切换窗口标志
                 */
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Both edit texts share this listener: gaining focus adds flags 2 and 8 to the
                // dialog for loginView, and losing focus clears them.
                if (hasFocus) {
                    DialogManager.getInstance().addFlags(activity, loginView, 2, 8);
                } else {
                    DialogManager.getInstance().clearFlags(activity, loginView, 2, 8);
                }
            }
        };

        phoneEditText.setOnFocusChangeListener(onFocusChangeListener);
        codeEditText.setOnFocusChangeListener(onFocusChangeListener);

        // Shown last, after all listeners are set, so no control can be used before it is wired.
        DialogManager.getInstance().show(activity, loginView, 2);
    }

    /**
     * Called by the lifecycle adapter on activity resume; it acts only when viewFlagsCleared is
     * true and uses the activity stored by login.
     */
    public void clearViewFlags() {
        if (viewFlagsCleared) {
            Logger.log(TAG, "viewAddFlags  Clear");
            DialogManager.getInstance().addFlags(activity, loginView, 2, 8);
        }
    }

    /**
     * 关闭登陆页面
     */
    public void closeLogin(Activity activity) {
        // Called from both successful login paths; it removes the dialog and the lifecycle
        // listener together.
        DialogManager.getInstance().dismiss(activity, loginView);
        unregisterLifecycle();
    }

    public void login(Activity activity, LoginCallback callback, FinishListener finishListener) {

        Logger.log(TAG, "LoginImpl login", activity, callback);

        // The activity and listeners are stored before setUpView so the handlers it creates and
        // the lifecycle methods can see them.
        this.activity = activity;
        this.setListeners(callback, finishListener);

        setUpView(activity);
        registerLifecycle();

    }

    /**
     * Called by the lifecycle adapter on activity pause; it does nothing unless viewFlagsCleared
     * is true.
     */
    public void addViewFlags() {
        if (viewFlagsCleared) {
            Logger.log(TAG, "viewAddFlags");
            DialogManager.getInstance().clearFlags(activity, loginView, 2, 8);
        }
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance when the JVM first
     * loads it. The lint suppression is there because the instance keeps an Activity and views in
     * its fields.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final LoginPanel INSTANCE = new LoginPanel();
    }
}
