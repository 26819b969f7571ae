/*
 * Shows a single shared dialog for exchanging either a voucher or a gift pack, and reports a
 * successful claim back to the view that should receive the item. show stores the exchange mode,
 * binds the widget fields from the layout, fills either the voucher or the pack section, and hands
 * the view to DialogManager. The exchange button's listener calls VoucherApi.receiveGift with the
 * item's prop id. Its callback either marks the item obtained and calls onGiftObtained, or shows a
 * failure toast. The widget fields and exchangeMode are shared state that each show call
 * overwrites, and the later network callback reads them.
 */
package com.meta.android.mpg.mix.welfare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.mix.util.PriceFormatter;
import com.meta.android.mpg.mix.util.ToastHelper;
import com.meta.android.mpg.payment.bean.GiftBean;
import com.meta.android.mpg.payment.bean.Pack;
import com.meta.android.mpg.payment.bean.VoucherBean;

/**
 * 兑换弹窗
 */
public final class ExchangeDialog {

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call, and the JVM runs that initialisation once.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final ExchangeDialog INSTANCE = new ExchangeDialog();
    }

    private ExchangeDialog() {
    }

    public static ExchangeDialog getInstance() {
        return ExchangeDialog.Holder.INSTANCE;
    }

    /**
     * Cached layout that is reused across show calls while it belongs to the same activity;
     * DialogManager also uses it as the handle for show and dismiss.
     */
    private View dialogView;

    private TextView titleView;
    private TextView contentView;
    private Button exchangeButton;
    private ImageView closeButton;

    private RelativeLayout packLayout;
    private TextView packName;
    private TextView packTime;
    private Button packGetButton;
    private TextView packContent;

    private RelativeLayout voucherLayout;
    private TextView voucherAmount;
    private TextView voucherCondition;
    private TextView voucherName;
    private TextView voucherTime;
    private Button voucherGetButton;
    private TextView voucherContent;

    /**
     * Set by show and read by onGiftObtained: 0 sends the obtained item to WelfarePage, 1 sends it
     * to VoucherSelectView, and any other value leaves the dialog open after success.
     */
    private int exchangeMode;

    /**
     * 初始化控件
     *
     * @param activity 页面
     */
    private void initViews(Activity activity) {
        // The layout is inflated again only when none exists yet or the cached one was built for a
        // different activity, so repeat shows in one activity reuse it. The lookups below run
        // every time, so the fields always point into the current view.
        if (dialogView == null || dialogView.getContext() != activity) {
            dialogView = ResourceUtil.getLayout(activity, "mpg_welfare_view_exchange");
        }
        titleView = dialogView.findViewById(ResourceUtil.getId(activity, "titleTv"));
        contentView = dialogView.findViewById(ResourceUtil.getId(activity, "contentTv"));
        exchangeButton = dialogView.findViewById(ResourceUtil.getId(activity, "exchangeBtn"));
        closeButton = dialogView.findViewById(ResourceUtil.getId(activity, "closeIv"));

        packLayout = dialogView.findViewById(ResourceUtil.getId(activity, "packLayout"));
        packName = dialogView.findViewById(ResourceUtil.getId(activity, "packNameTv"));
        packTime = dialogView.findViewById(ResourceUtil.getId(activity, "packTimeTv"));
        packGetButton = dialogView.findViewById(ResourceUtil.getId(activity, "packGetBtn"));
        packContent = dialogView.findViewById(ResourceUtil.getId(activity, "packContentTv"));
        LinearLayout codeLayout = dialogView.findViewById(ResourceUtil.getId(activity, "codeLayout"));
        TextView codeView = dialogView.findViewById(ResourceUtil.getId(activity, "codeTv"));
        Button copyButton = dialogView.findViewById(ResourceUtil.getId(activity, "copyBtn"));

        voucherLayout = dialogView.findViewById(ResourceUtil.getId(activity, "voucherLayout"));
        voucherAmount = dialogView.findViewById(ResourceUtil.getId(activity, "voucherAmountTv"));
        voucherCondition = dialogView.findViewById(ResourceUtil.getId(activity, "voucherConditionTv"));
        voucherName = dialogView.findViewById(ResourceUtil.getId(activity, "voucherNameTv"));
        voucherTime = dialogView.findViewById(ResourceUtil.getId(activity, "voucherTimeTv"));
        voucherGetButton = dialogView.findViewById(ResourceUtil.getId(activity, "voucherGetBtn"));
        voucherContent = dialogView.findViewById(ResourceUtil.getId(activity, "voucherContentTv"));
    }

    /**
     * 加载大礼包
     *
     * @param pack 大礼包
     */
    private void bindPack(final Activity activity, Pack pack) {
        voucherLayout.setVisibility(View.GONE);
        packLayout.setVisibility(View.VISIBLE);
        // The card's own get button is hidden but keeps its space; claiming is done through
        // exchangeButton.
        packGetButton.setVisibility(View.INVISIBLE);

        titleView.setText(ResourceUtil.getString(activity, "mpg_pack_exchange"));
        // Shows the exchange cost, formatted from the pack's price and price type.
        contentView.setText(PriceFormatter.format(pack.getPrice(), pack.getPriceType()));

        packName.setText(pack.getName());
        packTime.setText(pack.getValidity());
        packContent.setText(pack.getPropDesc());
        // A new listener replaces the previous one, so the button always claims the pack bound by
        // the latest show.
        exchangeButton.setOnClickListener(new PackClickListener(this, pack, activity));
    }

    /**
     * 加载代金券
     *
     * @param voucher 代金券
     */
    private void bindVoucher(final Activity activity, VoucherBean voucher) {
        packLayout.setVisibility(View.GONE);
        voucherLayout.setVisibility(View.VISIBLE);
        // The card's get button and content text are hidden but keep their layout space.
        voucherGetButton.setVisibility(View.INVISIBLE);
        voucherContent.setVisibility(View.INVISIBLE);

        titleView.setText(ResourceUtil.getString(activity, "mpg_voucher_exchange"));
        contentView.setText(PriceFormatter.format(voucher.getPrice(), voucher.getPriceType()));

        // Uses value when it is positive, otherwise cut; for example, value 0 and cut 500 shows
        // the formatted 500.
        voucherAmount.setText(PriceFormatter.format(voucher.getValue() > 0 ? voucher.getValue() : voucher.getCut()));
        // A positive total is divided by 100 with integer division before formatting, so 1050 is
        // shown as 10. A zero or negative total shows the no-threshold string.
        voucherCondition.setText(voucher.getTotal() > 0 ? ResourceUtil.getFormattedString(activity, "mpg_voucher_threshold", voucher.getTotal() / 100) : ResourceUtil.getString(activity, "mpg_voucher_threshold_none"));
        SpannableString spannableString = new SpannableString(voucherAmount.getText());
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        // Sets the first character of the amount text to 12dp, which requires the formatted amount
        // to have at least one character or setSpan throws.
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voucherAmount.setText(spannableString);

        voucherAmount.setText(PriceFormatter.format(voucher.getValue() > 0 ? voucher.getValue() : voucher.getCut()));
        voucherCondition.setText(voucher.getTotal() > 0 ? ResourceUtil.getFormattedString(activity, "mpg_voucher_threshold", voucher.getTotal() / 100) : ResourceUtil.getString(activity, "mpg_voucher_threshold_none"));
        voucherName.setText(voucher.getName());
        voucherTime.setText(voucher.getValidity());
        exchangeButton.setOnClickListener(new VoucherClickListener(this, voucher, activity));
    }

    /**
     * 领取成功后更新按钮状态
     *
     * @param activity 页面
     * @param object   更新的礼物
     */
    private void onGiftObtained(final Activity activity, Object object) {
        // After a successful claim, the button shows the received text on a grey background and
        // loses its listener, so this dialog cannot send a second claim.
        exchangeButton.setText(ResourceUtil.getString(activity, "mpg_gift_received"));
        exchangeButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_btn_big_round_rect_gray"));
        exchangeButton.setOnClickListener(null);
        ToastHelper.show(activity, ResourceUtil.getString(activity, "mpg_gift_get_success"));
        // 未知的兑换类型不关闭弹窗
        switch (exchangeMode) {
            default:
                return;
            case 0:
                WelfarePage.getInstance().onReceived(object);
                break;
            case 1:
                // The cast requires that mode 1 is only used with a VoucherBean; a Pack here would
                // throw ClassCastException.
                VoucherSelectView.getInstance().addReceivedVoucher((VoucherBean) object);
                break;
        }

        DialogManager.getInstance().dismiss(activity, dialogView);
    }

    /**
     * 点击领取接口失败事件
     */
    private void onGiftFailed(Context context) {
        ToastHelper.show(context, ResourceUtil.getString(context, "mpg_gift_get_fail"));
    }

    /**
     * 显示弹窗
     *
     * @param activity 页面
     * @param object   选择礼物
     * @param mode     兑换类型
     */
    public void show(final Activity activity, Object object, int mode) {
        // The mode is stored before binding because the claim callback reads it later. A second
        // show before that callback returns replaces it.
        exchangeMode = mode;
        initViews(activity);
        // Resets the text and the orange background because the shared button may still be in the
        // grey received state from a previous success.
        exchangeButton.setText(ResourceUtil.getString(activity, "mpg_exchange_now"));
        exchangeButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "mpg_selector_btn_big_round_rect_orange"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing passes null to WelfarePage.onReceived whatever the mode, then dismisses
                // the view.
                WelfarePage.getInstance().onReceived(null);
                DialogManager.getInstance().dismiss(activity, dialogView);
            }
        });

        if (object instanceof VoucherBean) {
            bindVoucher(activity, (VoucherBean) object);
        } else if (object instanceof Pack) {
            bindPack(activity, (Pack) object);
        } else {
            // Any other object, including null, only produces the failure toast.
            onGiftFailed(activity);
        }

        DialogManager.getInstance().show(activity, dialogView, 7);
    }

    /**
     * Keeps the dialog, the voucher and the activity so the static nested callback can reach them
     * without an implicit outer-class reference.
     */
    private static class VoucherClickListener implements View.OnClickListener {
        private final ExchangeDialog dialog;
        private final VoucherBean voucher;
        private final Activity activity;

        VoucherClickListener(ExchangeDialog dialog, VoucherBean voucher, Activity activity) {
            this.dialog = dialog;
            this.voucher = voucher;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Drops the click when ClickFilter reports it as too fast for this view id, so no
            // duplicate claim request is sent.
            if (ClickFilter.isFastClick(v.getId())) {
                return;
            }
            VoucherApi.receiveGift(voucher.getPropId(), new GiftCallback(this));
        }

        private static class GiftCallback implements ResponseCallback<GiftBean> {
            private final VoucherClickListener listener;

            GiftCallback(VoucherClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSuccess(GiftBean result) {
                // Success requires a non-null result, isSuccess and non-null data. The voucher
                // then takes its new id from propNo and obtain status 1 before onGiftObtained
                // passes it on.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    listener.voucher.setId((String) result.getData().get("propNo"));
                    listener.voucher.setObtainStatus(1);
                    listener.dialog.onGiftObtained(listener.activity, listener.voucher);
                } else if (result != null && !TextUtils.isEmpty(result.getReturnMsg())) {
                    ToastHelper.show(listener.activity, result.getReturnMsg());
                } else {
                    listener.dialog.onGiftFailed(listener.activity);
                }
            }

            @Override
            public void onFailure(String error) {
                // The error text is ignored and only the generic failure toast is shown.
                listener.dialog.onGiftFailed(listener.activity);
            }
        }
    }

    private static class PackClickListener implements View.OnClickListener {
        private final ExchangeDialog dialog;
        private final Pack pack;
        private final Activity activity;

        PackClickListener(ExchangeDialog dialog, Pack pack, Activity activity) {
            this.dialog = dialog;
            this.pack = pack;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (ClickFilter.isFastClick(v.getId())) {
                return;
            }
            // Claims the pack through the same VoucherApi.receiveGift endpoint as vouchers, keyed
            // by the pack's prop id.
            VoucherApi.receiveGift(pack.getPropId(), new GiftCallback(this));
        }

        private static class GiftCallback implements ResponseCallback<GiftBean> {
            private final PackClickListener listener;

            GiftCallback(PackClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSuccess(GiftBean result) {
                if (result != null && result.isSuccess() && result.getData() != null) {
                    // Any exception, such as a non-String propOringinal value or an error inside
                    // onGiftObtained, becomes the generic failure toast. In that case obtain
                    // status may already be 1.
                    try {
                        listener.pack.setObtainStatus(1);
                        listener.pack.setCode((String) result.getData().get("propOringinal"));
                        listener.dialog.onGiftObtained(listener.activity, listener.pack);
                    } catch (Throwable t) {
                        listener.dialog.onGiftFailed(listener.activity);
                    }
                } else {
                    // Unlike the voucher callback, a server returnMsg is not shown here; every
                    // unsuccessful result gets the generic toast.
                    listener.dialog.onGiftFailed(listener.activity);
                }
            }

            @Override
            public void onFailure(String error) {
                // The network error text is ignored, as in the voucher callback.
                listener.dialog.onGiftFailed(listener.activity);
            }
        }
    }
}
