/*
 * Collects a user's name and ID card number, checks their lengths, asks for confirmation in a
 * dialog and submits them through RealNameController, then reports the outcome to one callback
 * held in a static field. start stores that callback, and the back button, the confirm dialog's
 * result handler and the success dialog all read it. The start button validates input and passes
 * it to showConfirmDialog, whose confirm button submits. A 200 or 500 return code leads to
 * showSuccessDialog, which delivers the result and closes the screen. Other codes show a toast,
 * report code 9 and leave the screen open for another try.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.ui.activity.MpgWebActivity;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.mix.dialog.BaseDialog;
import com.meta.android.mpg.mix.dialog.CommonDialog;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.util.DisplayUtil;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.ToastHelper;

/**
 * 实名认证
 *
 * @see RealNameAuthenticationCallback 实名认证结果回调
 */
public class RealNameActivity extends Activity {

    private static final String TAG = RealNameActivity.class.getSimpleName();
    /**
     * 返回
     */
    private ImageButton backButton;
    /**
     * 身份证信息什么
     */
    private TextView whatIsView;
    /**
     * 实名认证须知
     */
    private TextView needKnowledgeView;
    /**
     * 开始认证
     */
    private TextView startCertificationView;
    /**
     * 姓名输入
     */
    private EditText realNameInput;
    /**
     * 身份证输入
     */
    private EditText cardNumberInput;
    /**
     * 实名认证确认弹窗
     */
    private CommonDialog confirmDialog;

    /**
     * Shared by every instance of this screen; it is set only by start and never cleared here, so
     * a later start call replaces it for whichever screen reads it next.
     */
    private static RealNameAuthenticationCallback resultCallback;

    /**
     * 启动
     */
    public static void start(Context context, RealNameAuthenticationCallback callback) {
        // A null context starts nothing and leaves any earlier callback in place.
        if (context != null) {
            Intent intent = new Intent(context, RealNameActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is launched from a context
            // that is not an Activity, such as the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            resultCallback = callback;
        }
    }

    /**
     * 显示实名认证成功的弹窗
     */
    private void showSuccessDialog(RealNameResult result) {
        // Outside taps are disabled, so the dialog closes only through its confirm button or the
        // back key enabled by enableBackDismiss. Each of these paths passes result to
        // resultCallback, and onDismiss finishes the activity once the dialog goes away.
        CommonDialog // 弹窗
                .newInstance()
                // 布局
                .setLayoutId(ResourceUtil.getLayoutId(RealNameActivity.this, "mpg_account_dialog_real_name_success"))
                // 点击事件
                .setOnViewClickListener(ResourceUtil.getId(RealNameActivity.this, "tvRealNameConfirm")
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 回调
                                if (null != resultCallback) {
                                    resultCallback.realNameAuthenticationResult(result);
                                }
                                // 关闭实名认证界面
                                finish();
                            }
                        })
                .setDialogListener(new BaseDialog.OnDialogListener() {
                    @Override
                    public void onBindView(View view, BaseDialog dialog) {
                    }

                    @Override
                    public void onCancel() {
                        // 返回键关闭弹窗，同样回调成功结果
                        if (null != resultCallback) {
                            // The back key cancels rather than confirms, yet the caller still gets
                            // the successful result, because the server has already accepted the
                            // submission.
                            resultCallback.realNameAuthenticationResult(result);
                        }
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Whatever closes the dialog also closes the screen, so the user is not
                        // left on a form that has already succeeded.
                        finish();
                    }
                })
                // 弹窗左右边距 40dp
                .setMargin(DisplayUtil.dp2px(RealNameActivity.this, 40))
                .enableBackDismiss()
                // 点击 dialog 外侧是否能关闭弹窗
                .setOutCancel(false)
                .setSingleInstance(false)
                // 开始显示
                .show(this.getFragmentManager());
    }

    /**
     * 显示inputName 身份证号确认的弹窗
     */
    private void showConfirmDialog(final String realName, final String cardNo) {
        // 弹窗
        confirmDialog = CommonDialog
                .newInstance()
                // 布局
                .setLayoutId(ResourceUtil.getLayoutId(RealNameActivity.this, "mpg_account_dialog_real_name_confirm"))
                // 点击事件
                .setOnViewClickListener(ResourceUtil.getId(RealNameActivity.this, "tvRealNameConfirm")
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // submitRealName repeats its own checks. For example, an empty
                                // uuid makes it return code 5 with "params is null or blank"; that
                                // code falls into the else branch below, so the user sees the
                                // failure toast and the caller gets code 9 with that message.
                                RealNameController.getInstance().submitRealName(realName, cardNo, new RealNameAuthenticationCallback() {
                                    @Override
                                    public void realNameAuthenticationResult(RealNameResult realNameResult) {
                                        Logger.d(TAG, realNameResult);
                                        if (realNameResult != null) {
                                            Logger.d(TAG, realNameResult.getReturnCode(), realNameResult.getReturnMsg());
                                            // These are the same two codes that RealNameController
                                            // caches as accepted. Anything else counts as a
                                            // failure here, including code 4 for a failed request
                                            // and code 5 for missing parameters.
                                            if (realNameResult.getReturnCode() == 200
                                                    || realNameResult.getReturnCode() == 500) {
                                                // 实名认证成功
                                                // 显示实名认证成功的对话框
                                                showSuccessDialog(realNameResult);
                                            } else {
                                                // 实名认证失败，toast提示
                                                ToastHelper.show(
                                                        RealNameActivity.this, ResourceUtil.getString(
                                                                RealNameActivity.this, "mpg_auth_failed"));
                                                // The screen stays open after a failure, so the
                                                // caller's callback can run once for each failed
                                                // attempt and again on a later success.
                                                if (null != resultCallback) {
                                                    resultCallback.realNameAuthenticationResult(new RealNameResult(
                                                            9, realNameResult.getReturnMsg()));
                                                }
                                            }
                                        } else {
                                            // A null result is reported to the caller as code 6
                                            // and shows no toast.
                                            resultCallback.realNameAuthenticationResult(new RealNameResult(
                                                    6, "result is null or blank"));
                                        }
                                    }
                                });


                                // 关闭弹窗
                                confirmDialog.dismiss();
                            }
                        })
                // 取消
                .setDismissViewId(ResourceUtil.getId(RealNameActivity.this, "tvRealNameCancel"))
                // 弹窗左右边距 40dp
                .setMargin(DisplayUtil.dp2px(RealNameActivity.this, 40))
                .enableBackDismiss()
                // 显示
                .show(this.getFragmentManager());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 返回
        backButton = findViewById(ResourceUtil.getId(this, "ibBack"));

        whatIsView = findViewById(ResourceUtil.getId(this, "tvIdentifyWhatIs"));
        needKnowledgeView = findViewById(ResourceUtil.getId(this, "tvIdentifyNeedKnowledge"));
        startCertificationView = findViewById(ResourceUtil.getId(this, "tvStartIdentifyCertification"));
        realNameInput = findViewById(ResourceUtil.getId(this, "etIdentifyRealName"));
        cardNumberInput = findViewById(ResourceUtil.getId(this, "etIdentifyNumber"));

        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            // Leaving by the back button reports code 10 before closing, so the caller always
            // learns that the form was left.
            @Override
            public void onClick(View v) {
                // 回调
                if (null != resultCallback) {
                    resultCallback.realNameAuthenticationResult(new RealNameResult(
                            10, "real name close"));
                }
                finish();
            }
        });
        //身份证信息什么
        whatIsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both info links open in MpgWebActivity with a localized title and do not touch
                // the form, so entered text is still there when the user comes back.
                MpgWebActivity.start(
                        RealNameActivity.this,
                        "https://webcdn.sdk-docs.example/app/explain/certificationsteps/index.html",
                        ResourceUtil.getString(RealNameActivity.this, "mpg_id_explain"));
            }
        });
        // 实名认证须知
        needKnowledgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpgWebActivity.start(
                        RealNameActivity.this,
                        "http://webcdn.sdk-agreement.example/app/userAgreement/certification.html",
                        ResourceUtil.getString(RealNameActivity.this, "mpg_real_name_notice"));
            }
        });
        // 开始认证
        startCertificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before every check, so leading or trailing spaces never
                // count toward a length limit, and the trimmed strings are what get submitted.
                String realName = realNameInput.getText().toString().trim();
                String cardNo = cardNumberInput.getText().toString().trim();
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(cardNo)) {
                    // name / cardNo 为空
                    // toast提示
                    ToastHelper.show(RealNameActivity.this,
                            ResourceUtil.getString(RealNameActivity.this, "mpg_error_name_no_input"));
                } else if (realName.length() < 2 || realName.length() > 15) {
                    // The name must be 2 to 15 characters after trimming. A two-character name
                    // passes; a 16-character one gets this toast.
                    ToastHelper.show(RealNameActivity.this,
                            ResourceUtil.getString(RealNameActivity.this, "mpg_error_name_too_short"));
                } else if (cardNo.length() < 15 || cardNo.length() > 18) {
                    // The card number must be 15 to 18 characters; only its length is checked
                    // here, so a 16-character value passes on to the confirm dialog.
                    ToastHelper.show(RealNameActivity.this,
                            ResourceUtil.getString(RealNameActivity.this, "mpg_error_no_too_short"));
                } else {
                    // 显示inputName cardNo  确认的弹窗
                    showConfirmDialog(realName, cardNo);
                }
            }
        });
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its widgets by resource name and
        // attaches listeners to them at once.
        setContentView(ResourceUtil.getLayoutId(this, "mpg_account_activity_real_name"));
        initViews();

        // One show event is recorded each time onCreate runs, so a recreated activity records
        // another.
        StatisticsReporter.onRealNameShow();
    }
}
