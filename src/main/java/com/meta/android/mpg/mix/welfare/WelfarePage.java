/*
 * Shows a single shared dialog listing either vouchers or gift packs, fetched through VoucherApi
 * and grouped into received, available and, for vouchers only, locked sections. show binds the
 * views and starts the request. A successful response is cached and handed to refreshVouchers or
 * refreshPacks, which rebuild every section's rows and show the dialog through DialogManager. A
 * failed or empty response goes to EmptyPage instead. A paid item records its position in
 * selectedIndex, opens ExchangeDialog and hides the list, and onReceived later moves the obtained
 * item into the cached received list and rebuilds. A free item is claimed in place, and only its
 * row changes.
 */
package com.meta.android.mpg.mix.welfare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.page.EmptyPage;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.mix.util.DisplayUtil;
import com.meta.android.mpg.mix.util.PriceFormatter;
import com.meta.android.mpg.mix.util.ToastHelper;
import com.meta.android.mpg.payment.bean.AllPackBean;
import com.meta.android.mpg.payment.bean.AllVoucherBean;
import com.meta.android.mpg.payment.bean.GiftBean;
import com.meta.android.mpg.payment.bean.Pack;
import com.meta.android.mpg.payment.bean.VoucherBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *福利界面负责显示优惠券和礼包的列表。当礼包需要支付时，使用ExchangeDialog显示兑换界面。
 */
public final class WelfarePage {

    /**
     * Inflated list layout shared by all show calls and read by VoucherClickListener. It is
     * re-inflated only when missing or bound to another Activity, and it is what DialogManager
     * shows and dismisses.
     */
    View giftListView;
    /** 当前获取中的礼包或优惠券索引 */
    int selectedIndex;

    /**
     * Activity from the most recent show call. Every later callback, rebuild, resource lookup and
     * dialog call uses it, so callbacks that arrive after another show target the newer Activity.
     */
    Activity activity;
    /**
     * Title text set by show to the voucher or pack heading.
     */
    private TextView titleView;
    /**
     * Three section containers. Each rebuild keeps child 0 and replaces every child after it, so
     * rows always follow that first child.
     */
    private LinearLayout receivedLayout;
    private LinearLayout availableLayout;
    private LinearLayout lockedLayout;
    /**
     * Close button that only dismisses the list dialog.
     */
    private ImageView closeIcon;

    /**
     * Last voucher and pack data from the server. onReceived edits their lists in place and
     * rebuilds from them, so the screen reflects a purchase without another request.
     */
    private AllVoucherBean.Item voucherItem;
    private AllPackBean.Item packItem;

    /**
     * One params object, created once and reused for every row of every section.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    private WelfarePage() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and once, the first time getInstance touches
     * this class.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WelfarePage INSTANCE = new WelfarePage();
    }

    public static WelfarePage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Entry point. It rebinds views to the given Activity, resets the selection, wires close, and
     * requests vouchers when isVoucher is true, otherwise packs. The dialog itself appears only
     * once a rebuild or an empty state runs.
     */
    public void show(Activity activity, boolean isVoucher) {
        this.activity = activity;
        bindViews(activity);

        // -1 means no paid item is pending, so a later onReceived removes nothing from available
        // unless a click set a new index.
        selectedIndex = -1;
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss(activity, giftListView);
            }
        });

        // Empty-state type 2 is passed for vouchers and 1 for packs. EmptyPage receives it
        // together with the message.
        if (isVoucher) {
            titleView.setText(ResourceUtil.getString(activity, "mpg_voucher"));
            VoucherApi.getAllVouchers(new ResponseCallback<AllVoucherBean>() {
                @Override
                public void onSuccess(AllVoucherBean result) {
                    // A response counts only if it is non-null, reports success and carries data.
                    // Anything else shows the empty state, just as a transport failure does.
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        voucherItem = result.getData();
                        refreshVouchers();
                    } else {
                        showEmptyState(ResourceUtil.getString(activity, "mpg_voucher_null"), 2);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    showEmptyState(ResourceUtil.getString(activity, "mpg_voucher_null"), 2);
                }
            });
        } else {
            titleView.setText(ResourceUtil.getString(activity, "mpg_pack"));
            VoucherApi.getAllPacks(new ResponseCallback<AllPackBean>() {
                @Override
                public void onSuccess(AllPackBean result) {
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        packItem = result.getData();
                        refreshPacks();
                    } else {
                        showEmptyState(ResourceUtil.getString(activity, "mpg_pack_null"), 1);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    showEmptyState(ResourceUtil.getString(activity, "mpg_pack_null"), 1);
                }
            });
        }
    }

    /**
     * Wraps one inflated row and looks its child views up by resource name.
     */
    private static class BaseHolder {
        public final View itemView;

        public BaseHolder(View v) {
            this.itemView = v;
        }

        /**
         * The id is resolved by name at runtime through ResourceUtil, and the return type is
         * inferred from the caller's cast, so a wrong name or view type fails only when the row is
         * built.
         */
        public <T extends View> T findView(View parent, String name) {
            return parent.findViewById(ResourceUtil.getId(parent.getContext(), name));
        }
    }

    /**
     * Views of one pack row. The code area holds the redeem code and its copy button once the pack
     * is owned.
     */
    private static class PackHolder extends BaseHolder {
        TextView nameView;
        TextView timeView;
        Button packGetButton;
        TextView conditionView;
        TextView contentView;
        LinearLayout codeLayout;
        TextView codeView;
        Button copyButton;

        public static PackHolder create(View parent) {
            return new PackHolder(parent);
        }

        public PackHolder(View parent) {
            super(parent);
            nameView = (TextView) findView(parent, "packNameTv");
            timeView = (TextView) findView(parent, "packTimeTv");
            packGetButton = (Button) findView(parent, "packGetBtn");
            conditionView = (TextView) findView(parent, "packConditionTv");
            contentView = (TextView) findView(parent, "packContentTv");
            codeLayout = (LinearLayout) findView(parent, "codeLayout");
            codeView = (TextView) findView(parent, "codeTv");
            copyButton = (Button) findView(parent, "copyBtn");
        }
    }

    /**
     * Views of one voucher row. The left block and the lock icon change look for locked vouchers.
     */
    static class VoucherHolder extends BaseHolder {
        LinearLayout leftLayout;
        TextView amountView;
        TextView conditionView;
        TextView nameView;
        TextView timeView;
        LinearLayout getLayout;
        Button getButton;
        TextView contentView;
        ImageView lockedIcon;

        public VoucherHolder(View parent) {
            super(parent);
            leftLayout = (LinearLayout) findView(parent, "voucherInLeft");
            amountView = (TextView) findView(parent, "voucherAmountTv");
            conditionView = (TextView) findView(parent, "voucherConditionTv");
            nameView = (TextView) findView(parent, "voucherNameTv");
            timeView = (TextView) findView(parent, "voucherTimeTv");
            getLayout = (LinearLayout) findView(parent, "voucherGetLayout");
            getButton = (Button) findView(parent, "voucherGetBtn");
            contentView = (TextView) findView(parent, "voucherContentTv");
            lockedIcon = (ImageView) findView(parent, "lockedIv");
        }
    }

    /**
     * Treats null and size 0 alike, so a missing section from the server is simply hidden.
     */
    private boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Lazily builds full-width, wrap-height params with an 8dp top margin that spaces the rows. It
     * converts dp through the current activity on the first call only.
     */
    private LinearLayout.LayoutParams createItemLayoutParams() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.topMargin = DisplayUtil.dp2px(activity, 8.0F);
        }
        return itemLayoutParams;
    }

    /**
     * Builds a pack row by obtainStatus: 1 shows the owned state with its code, 2 shows the claim
     * button, and any other status returns null, which the section loops skip.
     */
    private View createPackView(final Context context, final Pack pack, final int index) {
        View parent = ResourceUtil.getLayout(context, "mpg_welfare_view_item_pack");
        final PackHolder holder = PackHolder.create(parent);
        holder.nameView.setText(pack.getName());
        holder.timeView.setText(pack.getValidity());
        holder.contentView.setText(pack.getPropDesc());
        if (1 == pack.getObtainStatus()) {
            updatePackState(holder, pack.getPrice(), pack.getPriceType(), pack.getCode());
        } else if (2 == pack.getObtainStatus()) {
            updatePackState(holder, pack.getPrice(), pack.getPriceType(), null);
            holder.packGetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickFilter.isFastClick(view.getId())) {
                        return;
                    }
                    // Paid pack: the index is stored before ExchangeDialog opens so onReceived can
                    // drop the right available entry. The list is dismissed because the exchange
                    // dialog replaces it.
                    if (pack.getPrice() > 0) {
                        selectedIndex = index;
                        ExchangeDialog.getInstance()
                            .show(activity, pack, 0);
                        DialogManager.getInstance()
                            .dismiss(activity, giftListView);
                    } else {
                        // Free pack: claimed directly, and only this row is updated.
                        exchangePack(context, holder, pack);
                    }
                }
            });
        } else {
            return null;
        }
        return parent;
    }

    /**
     * Builds a voucher row. Statuses 1, 2 and 3 are owned, claimable and locked; any other returns
     * null and is skipped by the caller.
     */
    private View createVoucherView(final Context context, final VoucherBean bean, final int index) {
        View parent = ResourceUtil.getLayout(context, "mpg_welfare_view_item_voucher");
        final VoucherHolder holder = new VoucherHolder(parent);
        // A positive value takes priority over cut. For example, value 0 with cut 500 formats 500,
        // while value 300 with cut 500 formats 300.
        int cutValue = bean.getValue() > 0 ? bean.getValue() : bean.getCut();
        if (bean.getTotal() > 0) {
            holder.amountView.setText(PriceFormatter.format(cutValue));
            // The threshold is divided by 100 in integer arithmetic, so a total of 1050 is shown
            // as 10.
            holder.conditionView.setText(ResourceUtil.getFormattedString(context, "mpg_voucher_threshold",
                bean.getTotal() / 100));
        } else {
            holder.amountView.setText(PriceFormatter.format(cutValue));
            holder.conditionView.setText(ResourceUtil.getString(context, "mpg_voucher_threshold_none"));
        }
        // Shrinks only the first character of the formatted amount to 12dp. setSpan needs the text
        // to be at least one character long, or it throws.
        Spannable span = new SpannableString(holder.amountView.getText());
        span.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.amountView.setText(span);
        holder.nameView.setText(bean.getName());
        holder.timeView.setText(bean.getValidity());
        // Owned voucher: no claim area and no lock icon, just the amount, name and validity.
        if (1 == bean.getObtainStatus()) {
            holder.getLayout.setVisibility(View.GONE);
            holder.lockedIcon.setVisibility(View.GONE);
        } else if (2 == bean.getObtainStatus()) {
            holder.getLayout.setVisibility(View.VISIBLE);
            holder.contentView.setText(PriceFormatter.format(bean.getPrice(), bean.getPriceType()));
            // Claimable voucher: the listener carries the holder so a free claim can restyle this
            // row without a rebuild.
            holder.getButton.setOnClickListener(new VoucherClickListener(this, bean, index, holder, context));
        } else if (3 == bean.getObtainStatus()) {
            holder.getLayout.setVisibility(View.GONE);
            holder.lockedIcon.setVisibility(View.VISIBLE);
            // Locked voucher: a grey left block with white text, plus the lock icon.
            holder.leftLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            holder.amountView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.conditionView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            return null;
        }
        return parent;
    }

    /**
     * Claims a free pack through receiveGift. On success the redeem code is read from the
     * "propOringinal" entry of the response data and the row switches to the owned state. Every
     * other outcome goes through showFailure.
     */
    private void exchangePack(final Context context, final PackHolder holder, final Pack pack) {
        VoucherApi.receiveGift(pack.getPropId(), new ResponseCallback<GiftBean>() {
            // Puts the row back in its claimable look and shows the server message, or the generic
            // failure text if there is none. The claim listener was never cleared, so the user can
            // retry.
            private void showFailure(String message) {
                updatePackState(holder, pack.getPrice(), pack.getPriceType(), null);
                ToastHelper.show(context, TextUtils.isEmpty(message) ?
                    ResourceUtil.getString(context, "mpg_gift_get_fail") : message);
            }

            @Override
            public void onSuccess(GiftBean result) {
                String message = null;
                if (result != null && result.isSuccess() && result.getData() != null) {
                    try {
                        // A value that is not a String throws ClassCastException here. The catch
                        // below turns that into the failure path.
                        String code = (String) result.getData().get("propOringinal");
                        updatePackState(holder, pack.getPrice(), pack.getPriceType(), code);
                        ToastHelper.show(context, ResourceUtil.getString(context, "mpg_gift_get_success"));
                        return;
                    } catch (Throwable ignored) {
                    }
                } else if (result != null && !TextUtils.isEmpty(result.getReturnMsg())) {
                    message = result.getReturnMsg();
                }
                showFailure(message);
            }

            @Override
            public void onFailure(String errorMsg) {
                showFailure(null);
            }
        });
    }

    /**
     * Switches a pack row between owned and claimable. A non-empty code means owned: a grey button
     * with no listener, and a visible code with a copy action. A null or empty code shows the
     * price and hides the code. The claimable branch sets no click listener; createPackView
     * installs it.
     */
    private void updatePackState(PackHolder holder, int price, int priceType, final String code) {
        Context context = holder.itemView.getContext();
        if (code != null && code.length() > 0) {
            holder.packGetButton.setText(ResourceUtil.getString(context, "mpg_gift_received"));
            holder.packGetButton.setBackgroundResource(
                ResourceUtil.getDrawableId(activity, "mpg_btn_big_round_rect_gray"));
            holder.packGetButton.setOnClickListener(null);
            holder.conditionView.setText("");
            holder.codeLayout.setVisibility(View.VISIBLE);
            holder.codeView.setText(code);
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the captured code, not the current text of the view, then confirms
                    // with a toast.
                    ToastHelper.copy(context, code);
                    ToastHelper.show(context, ResourceUtil.getString(context, "mpg_copy_code_toast"));
                }
            });
        } else {
            holder.packGetButton.setText(ResourceUtil.getString(context, "mpg_get_right_now"));
            holder.packGetButton.setBackgroundResource(
                ResourceUtil.getDrawableId(activity, "mpg_selector_btn_big_round_rect_orange"));
            holder.conditionView.setText(PriceFormatter.format(price, priceType));
            holder.codeLayout.setVisibility(View.GONE);
            holder.codeView.setText("");
            holder.copyButton.setOnClickListener(null);
        }
    }

    /**
     * Inflates the list only when it is absent or belongs to a different Activity, compared by
     * reference. The section and title views are looked up again on every call so they always
     * match the current layout.
     */
    private void bindViews(Activity parent) {
        if (giftListView == null || giftListView.getContext() != parent) {
            giftListView = ResourceUtil.getLayout(parent, "mpg_welfare_view_gift_list");
        }
        titleView = (TextView) giftListView.findViewById(ResourceUtil.getId(parent, "titleTv"));
        receivedLayout = (LinearLayout) giftListView.findViewById(ResourceUtil.getId(parent, "receivedLayout"));
        availableLayout = (LinearLayout) giftListView.findViewById(ResourceUtil.getId(parent, "availableLayout"));
        lockedLayout = (LinearLayout) giftListView.findViewById(ResourceUtil.getId(parent, "lockedLayout"));
        closeIcon = (ImageView) giftListView.findViewById(ResourceUtil.getId(parent, "closeIv"));
    }

    /**
     * Hides the list dialog before EmptyPage shows the message, so the two never appear together.
     */
    private void showEmptyState(String msg, int type) {
        DialogManager.getInstance().dismiss(activity, giftListView);
        EmptyPage.getInstance().showEmptyState(msg, type);
    }

    /**
     * Rebuilds the voucher sections from voucherItem, or shows the empty state when there is no
     * data or all three lists are empty. index restarts at 0 per section and is incremented even
     * when a row is skipped, so it stays equal to the item's position in its list, which
     * onReceived relies on.
     */
    private void refreshVouchers() {
        if (voucherItem == null) {
            showEmptyState(ResourceUtil.getString(activity, "mpg_voucher_null"), 2);
            return;
        }
        if (isEmpty(voucherItem.getReceived()) && isEmpty(voucherItem.getAvailable())
            && isEmpty(voucherItem.getLocked())) {
            showEmptyState(ResourceUtil.getString(activity, "mpg_voucher_null"), 2);
            return;
        }
        int index = 0;
        List<VoucherBean> list = voucherItem.getReceived();
        if (isEmpty(list)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            // Keeps child 0 and drops rows from the previous rebuild so items are not duplicated.
            // For example, 4 children leave 1.
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            for (VoucherBean bean : list) {
                View itemView = createVoucherView(activity, bean, index++);
                if (itemView != null) {
                    receivedLayout.addView(itemView, createItemLayoutParams());
                }
            }
        }
        list = voucherItem.getAvailable();
        if (isEmpty(list)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            index = 0;
            for (VoucherBean bean : list) {
                View itemView = createVoucherView(activity, bean, index++);
                if (itemView != null) {
                    availableLayout.addView(itemView, createItemLayoutParams());
                }
            }
        }
        list = voucherItem.getLocked();
        if (isEmpty(list)) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            lockedLayout.removeViews(1, lockedLayout.getChildCount() - 1);
            index = 0;
            for (VoucherBean bean : list) {
                View itemView = createVoucherView(activity, bean, index++);
                if (itemView != null) {
                    lockedLayout.addView(itemView, createItemLayoutParams());
                }
            }
        }

        // Shown only after every section is rebuilt, so the dialog never appears half-filled.
        DialogManager.getInstance().show(activity, giftListView, 6);
    }

    /**
     * Same rebuild as for vouchers, with two sections. Packs have no locked list, so that
     * container is always hidden, and the empty state needs only received and available to be
     * empty.
     */
    private void refreshPacks() {
        if (packItem == null) {
            showEmptyState(ResourceUtil.getString(activity, "mpg_pack_null"), 1);
            return;
        }
        if (isEmpty(packItem.getReceived()) && isEmpty(packItem.getAvailable())) {
            showEmptyState(ResourceUtil.getString(activity, "mpg_pack_null"), 1);
            return;
        }
        lockedLayout.setVisibility(View.GONE);
        int index = 0;
        List<Pack> list = packItem.getReceived();
        if (isEmpty(list)) {
            receivedLayout.setVisibility(View.GONE);
        } else {
            receivedLayout.setVisibility(View.VISIBLE);
            receivedLayout.removeViews(1, receivedLayout.getChildCount() - 1);
            for (Pack res : list) {
                View itemView = createPackView(activity, res, index++);
                if (itemView != null) {
                    receivedLayout.addView(itemView, createItemLayoutParams());
                }
            }
        }
        list = packItem.getAvailable();
        if (isEmpty(list)) {
            availableLayout.setVisibility(View.GONE);
        } else {
            availableLayout.setVisibility(View.VISIBLE);
            availableLayout.removeViews(1, availableLayout.getChildCount() - 1);
            index = 0;
            for (Pack res : list) {
                View itemView = createPackView(activity, res, index++);
                if (itemView != null) {
                    availableLayout.addView(itemView, createItemLayoutParams());
                }
            }
        }
        DialogManager.getInstance().show(activity, giftListView, 6);
    }

    /**
     * Called after an exchange finishes. A null result just shows the dismissed list again.
     * Otherwise the item is put first in the cached received list, the pending available entry is
     * removed, and the matching refresh rebuilds and shows the dialog.
     */
    public void onReceived(Object res) {
        if (res == null) {
            DialogManager.getInstance().show(activity, giftListView, 6);
            return;
        }
        if (res instanceof VoucherBean) {
            VoucherBean bean = (VoucherBean) res;
            if (voucherItem != null) {
                if (voucherItem.getReceived() != null) {
                    // Insertion at position 0 puts the newest item at the top of the received
                    // section.
                    voucherItem.getReceived().add(0, bean);
                } else {
                    // The singleton list is copied into an ArrayList because the next add(0, …) on
                    // it would fail on an immutable list.
                    voucherItem.setReceived(new ArrayList<>(Collections.singletonList(bean)));
                }
                // The bounds check makes a stale or unset index a no-op. For example,
                // selectedIndex 2 with 5 available items removes the third, leaving 4, then resets
                // to -1.
                if (voucherItem.getAvailable() != null && selectedIndex >= 0
                    && selectedIndex < voucherItem.getAvailable().size()) {
                    voucherItem.getAvailable().remove(selectedIndex);
                    selectedIndex = -1;
                }
            } else {
                // With no cached data, only a received list exists, so the rebuild hides available
                // and locked.
                voucherItem = new AllVoucherBean.Item();
                voucherItem.setReceived(new ArrayList<>(Collections.singletonList(bean)));
            }
            refreshVouchers();
        } else if (res instanceof Pack) {
            Pack bean = (Pack) res;
            if (packItem != null) {
                if (packItem.getReceived() != null) {
                    packItem.getReceived().add(0, bean);
                } else {
                    packItem.setReceived(new ArrayList<>(Collections.singletonList(bean)));
                }
                if (packItem.getAvailable() != null && selectedIndex >= 0
                    && selectedIndex < packItem.getAvailable().size()) {
                    packItem.getAvailable().remove(selectedIndex);
                    selectedIndex = -1;
                }
            } else {
                packItem = new AllPackBean.Item();
                packItem.setReceived(new ArrayList<>(Collections.singletonList(bean)));
            }
            refreshPacks();
        }
    }

    /**
     * Click handler for a claimable voucher's button. It keeps the page, the row's holder and the
     * row's position within its section.
     */
    static class VoucherClickListener implements View.OnClickListener {
        final WelfarePage welfarePage;
        final VoucherBean bean;
        final int position;
        final WelfarePage.VoucherHolder holder;
        final Context context;

        VoucherClickListener(WelfarePage welfarePage, VoucherBean bean, int position, WelfarePage.VoucherHolder holder, Context context) {
            this.welfarePage = welfarePage;
            this.bean = bean;
            this.position = position;
            this.holder = holder;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // Repeated fast taps on the same view id are dropped, so one tap cannot open two
            // dialogs or send two claims.
            if (ClickFilter.isFastClick(view.getId())) {
                return;
            } else {
                //付费的，弹出兑换面板并关闭当前列表
                if (this.bean.getPrice() > 0) {
                    // Stored before the dialog opens so onReceived can remove this entry from the
                    // available list.
                    this.welfarePage.selectedIndex = this.position;
                    ExchangeDialog.getInstance().show(this.welfarePage.activity, this.bean, 0);
                    DialogManager.getInstance().dismiss(this.welfarePage.activity, this.welfarePage.giftListView);
                } else {
                    //免费的，直接领取
                    VoucherApi.receiveGift(this.bean.getPropId(), new GiftCallback(this));
                }
            }
        }

        /**
         * Result of a free voucher claim. It changes only this row's button and never touches
         * voucherItem, so the voucher stays in the cached available list until data is fetched
         * again.
         */
        static class GiftCallback implements ResponseCallback<GiftBean> {
            final VoucherClickListener listener;

            GiftCallback(VoucherClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSuccess(GiftBean gift) {
                // Success greys the button and removes its listener so the same voucher cannot be
                // claimed twice from this row.
                if (gift != null && gift.isSuccess() && gift.getData() != null) {
                    //领取成功
                    this.listener.holder.getButton.setText(ResourceUtil.getString(this.listener.context, "mpg_gift_received"));
                    this.listener.holder.getButton.setBackgroundResource(
                            ResourceUtil.getDrawableId(this.listener.welfarePage.activity, "mpg_btn_big_round_rect_gray"));
                    this.listener.holder.getButton.setOnClickListener(null);
                    ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.context, "mpg_gift_get_success"));

                } else if (gift != null && !TextUtils.isEmpty(gift.getReturnMsg())) {
                    // A server message, when present, is shown as-is; otherwise the generic
                    // failure text is used.
                    ToastHelper.show(this.listener.context, gift.getReturnMsg());
                } else {
                    ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.context, "mpg_gift_get_fail"));
                }

            }

            @Override
            public void onFailure(String message) {
                // A transport failure leaves the button active, so the user can tap it again.
                ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.context, "mpg_gift_get_fail"));
            }
        }
    }
}
