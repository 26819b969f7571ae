/*
 * Shared frame for the SDK's prompt dialogs: onCreate inflates one common layout looked up by
 * name, caches its views and then hands off to setupContent, where each subclass fills texts,
 * styles and button handlers. Subclasses report a press through reportResult, which forwards the
 * dialog type, the button and a reason to the optional SelectListener. Dismissal can be forwarded
 * separately to a DismissListener.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceUtil;

/**
 * 实名相关提示弹窗的基类，按钮结果通过 SelectListener 返回
 */
abstract class AuthDialog extends Dialog {

    protected final Activity activity;
    /**
     * Dialog kind passed back in every onSelect call, for example 11 for the visitor prompt.
     */
    protected final int type;
    /**
     * Caller-supplied value that subclasses pass on to reportResult; MpgDialogActivity uses 0.
     */
    protected final int reason;

    /**
     * These views are null until onCreate runs, so setupContent and the helpers below only work
     * from then on.
     */
    protected View hintLayout;
    protected View contentLayout;
    protected TextView titleView;
    protected TextView hintView;
    protected TextView detailTitleView;
    protected TextView detailContentView;
    protected Button leftButton;
    protected Button rightButton;

    /**
     * Optional; when it is null, button presses are not reported anywhere.
     */
    private SelectListener selectListener;

    AuthDialog(Activity activity, int type, int reason) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.reason = reason;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayout(activity, "mpg_account_dialog_auth"));
        // Neither the back key nor outside taps close the dialog, so it ends only when dismiss is
        // called.
        setCancelable(false);
        // IDs are resolved by name in the host package; a name absent from the layout leaves the
        // field null.
        hintLayout = findViewById(ResourceUtil.getId(activity, "hintLayout"));
        contentLayout = findViewById(ResourceUtil.getId(activity, "contentLayout"));
        titleView = findViewById(ResourceUtil.getId(activity, "titleTv"));
        hintView = findViewById(ResourceUtil.getId(activity, "hintTv"));
        detailTitleView = findViewById(ResourceUtil.getId(activity, "detailTitleTv"));
        detailContentView = findViewById(ResourceUtil.getId(activity, "detailContentTv"));
        leftButton = findViewById(ResourceUtil.getId(activity, "leftBtn"));
        rightButton = findViewById(ResourceUtil.getId(activity, "rightBtn"));
        // Runs last so every cached view is available to the subclass.
        setupContent();
    }

    /**
     * Called from onCreate after the views are bound; the subclass fills texts, styles and click
     * handlers here.
     */
    protected abstract void setupContent();

    /**
     * 标题与左右按钮文字，背景资源不为 0 时使用
     */
    protected void setHintContent(String titleName, String rightName, String leftName,
                                  int rightBackgroundId, int leftBackgroundId) {
        // Arguments are string resource names looked up in the host package; each one must exist,
        // or getString throws.
        titleView.setText(ResourceUtil.getString(activity, titleName));
        rightButton.setText(ResourceUtil.getString(activity, rightName));
        leftButton.setText(ResourceUtil.getString(activity, leftName));
        // A background id of 0 keeps whatever the layout or a later applyButtonStyles call sets.
        if (rightBackgroundId != 0) {
            rightButton.setBackgroundResource(rightBackgroundId);
        }
        if (leftBackgroundId != 0) {
            leftButton.setBackgroundResource(leftBackgroundId);
        }
    }

    /**
     * 详情标题与内容，图标、背景资源不为 0 时使用
     */
    protected void setDetailContent(int iconId, String titleName, String contentName, int backgroundId) {
        detailTitleView.setText(ResourceUtil.getString(activity, titleName));
        detailContentView.setText(ResourceUtil.getString(activity, contentName));
        // Places the icon left of the detail title at its intrinsic size.
        if (iconId != 0) {
            detailTitleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }
        if (backgroundId != 0) {
            contentLayout.setBackgroundResource(backgroundId);
        }
    }

    /**
     * Replaces any button background set earlier, so calling it after setHintContent decides the
     * final look: gray on the left, the orange selector on the right.
     */
    protected void applyButtonStyles() {
        leftButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_btn_big_round_rect_gray"));
        rightButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_selector_btn_big_round_rect_orange"));
    }

    /**
     * @param button 1 左按钮，2 右按钮
     */
    protected void reportResult(int button, int reason) {
        // Presses are dropped silently when no listener has been set.
        if (selectListener != null) {
            // type comes from the constructor, while reason is this call's argument, so a subclass
            // can report a value other than the field.
            selectListener.onSelect(type, button, reason);
        }
    }

    /**
     * The field is read at click time, so the listener can be set or replaced at any point before
     * a press.
     */
    void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Wraps the SDK DismissListener in the platform listener and replaces any dismiss listener set
     * before; the argument is called without a null check.
     */
    void setDismissListener(final DismissListener dismissListener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
            }
        });
    }
}
