/*
 * Shows a singleton voucher picker dialog that lists received, available and locked vouchers, lets
 * the user pick one received voucher and hands that choice to PaymentManager. loadVouchers must
 * run first: it stores the fetched AllVoucherBean.Item, and show then binds the activity, inflates
 * or reuses the root view and calls updateVouchers to rebuild all three sections from that item.
 * Each item is built by buildVoucherItem, which picks a selectable, buyable or greyed-out binding
 * from the voucher's obtain status. Claiming a free voucher goes through VoucherClickListener and
 * GiftCallback, which move it from the available list to the front of the received list via
 * addReceivedVoucher and redraw the dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.mix.util.DisplayUtil;
import com.meta.android.mpg.mix.util.PriceFormatter;
import com.meta.android.mpg.mix.util.ToastHelper;
import com.meta.android.mpg.payment.bean.AllVoucherBean;
import com.meta.android.mpg.payment.bean.GiftBean;
import com.meta.android.mpg.payment.bean.VoucherBean;
import com.meta.android.mpg.payment.internal.pay.PaymentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

  /**
   * Holds per-show state (activity, root view, limit, current selection) in one shared instance,
   * so each show call overwrites what the previous one set.
   */
  public class VoucherSelectView {

    private LinearLayout lockedLayout;

    private LinearLayout availableLayout;

    private LinearLayout receivedLayout;

    private ImageView closeIcon;

    private Button selectButton;

    /**
     * Voucher data from the last successful loadVouchers call; null after a failed load, which
     * makes updateVouchers dismiss instead of showing.
     */
    private AllVoucherBean.Item allVoucherItem;

    /**
     * Received voucher whose select icon is shown checked; compared by id, and passed unchanged,
     * possibly null, to PaymentManager when the select button is pressed.
     */
    private VoucherBean selectedVoucher;

    /**
     * index of the voucher being obtained, removed from the available list once received
     */

    int selectedIndex;

    /**
     * Inflated dialog content, kept across shows and re-inflated only when it belongs to a
     * different activity.
     */
    View rootView;

    Activity activity;

    /**
     * 优惠券门槛金额超过该值时不可选择
     */

    private int limit;

    /**
     * Lazily created and shared by every item view added to the three sections.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, that is on the
     * first getInstance call, and the JVM's class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final VoucherSelectView instance = new VoucherSelectView();
    }

    private VoucherSelectView() {
    }

    /**
     * Inflates one voucher row and returns null for an obtain status other than 1, 2 or 3, so
     * callers must skip null. Status 1 makes the row selectable, 2 shows a price and a get button,
     * 3 greys it out with a lock icon.
     */
    private View buildVoucherItem(Context context, final VoucherBean voucher, final int position) {
        View itemView = ResourceUtil.getLayout(this.activity, "mpg_view_item_voucher");
        RelativeLayout voucherLayout = (RelativeLayout)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherLayout"));
        LinearLayout leftLayout = (LinearLayout)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherInLeft"));
        TextView amountText = (TextView)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherAmountTv"));
        TextView conditionText = (TextView)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherConditionTv"));
        TextView nameText = (TextView)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherNameTv"));
        TextView timeText = (TextView)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherTimeTv"));
        LinearLayout obtainLayout = (LinearLayout)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherGetLayout"));
        Button obtainButton = (Button)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherGetBtn"));
        TextView contentText = (TextView)itemView.findViewById(ResourceUtil.getId(this.activity, "voucherContentTv"));
        ImageView lockedIcon = (ImageView)itemView.findViewById(ResourceUtil.getId(this.activity, "lockedIv"));
        ImageView selectIcon = (ImageView)itemView.findViewById(ResourceUtil.getId(this.activity, "selectIv"));
        // A positive value wins; otherwise the cut amount is displayed, so a voucher with value 0
        // and cut 500 shows the formatted 500.
        int amount;
        if (voucher.getValue() > 0) {
            amount = voucher.getValue();
        } else {
            amount = voucher.getCut();
        }

        String condition;
        if (voucher.getTotal() > 0) {
            amountText.setText(PriceFormatter.format(amount));
            // Integer division drops the remainder, so a total of 1999 is passed to the format
            // string as 19.
            condition = ResourceUtil.getFormattedString(context, "mpg_voucher_threshold", voucher.getTotal() / 100);
        } else {
            amountText.setText(PriceFormatter.format(amount));
            condition = ResourceUtil.getString(this.activity, "mpg_voucher_threshold_none");
        }

        conditionText.setText(condition);
        // Only the first character of the formatted amount is shrunk to 12 dip; the rest keeps the
        // layout's text size.
        Spannable amountSpan = new SpannableString(amountText.getText());
        amountSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(amountSpan);
        nameText.setText(voucher.getName());
        timeText.setText(voucher.getValidity());
        if (1 == voucher.getObtainStatus()) {
            this.bindSelectable(voucher, voucherLayout, obtainLayout, lockedIcon, selectIcon);
        } else if (2 == voucher.getObtainStatus()) {
            this.bindBuyButton(context, voucher, position, obtainLayout, obtainButton, contentText);
        } else {
            if (3 != voucher.getObtainStatus()) {
                return null;
            }

            this.bindUnavailable(leftLayout, amountText, conditionText, obtainLayout, lockedIcon);
        }

        return itemView;
    }

    /**
     * Besides closing the dialog this resets PaymentManager, unlike the close icon and select
     * button handlers in show, which only dismiss.
     */
    private void dismissView() {
        DialogManager.getInstance().dismiss(this.activity, this.rootView);
        PaymentManager.getInstance().reset();
    }

    /**
     * The listener captures the row's position so a successful claim can remove the same entry
     * from the available list.
     */
    private void bindBuyButton(Context context, final VoucherBean voucher, final int position, LinearLayout obtainLayout, Button obtainButton, TextView priceText) {
        obtainLayout.setVisibility(View.VISIBLE);
        priceText.setText(PriceFormatter.format(voucher.getPrice(), voucher.getPriceType()));
        obtainButton.setOnClickListener(new VoucherClickListener(this, position, voucher, context));
    }

    private void bindUnavailable(LinearLayout leftLayout, TextView amountText, TextView conditionText, LinearLayout obtainLayout, ImageView lockedIcon) {
        obtainLayout.setVisibility(View.GONE);
        lockedIcon.setVisibility(View.VISIBLE);
        leftLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
        amountText.setTextColor(Color.parseColor("#FFFFFF"));
        conditionText.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Shows the select icon checked when the voucher's id equals the current selection's id, and
     * toggles the selection on click.
     */
    private void bindSelectable(final VoucherBean voucher, RelativeLayout voucherLayout, LinearLayout obtainLayout, ImageView lockedIcon, ImageView selectIcon) {
        obtainLayout.setVisibility(View.GONE);
        lockedIcon.setVisibility(View.GONE);
        selectIcon.setVisibility(View.VISIBLE);
        if (this.selectedVoucher != null && this.selectedVoucher.getId().equals(voucher.getId())) {
            selectIcon.setImageResource(ResourceUtil.getDrawableId(this.activity, "mpg_icon_selected"));
        } else {
            selectIcon.setImageResource(ResourceUtil.getDrawableId(this.activity, "mpg_icon_unselected"));
        }

        voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vouchers whose threshold total exceeds the limit passed to show only raise a
                // toast and leave the selection unchanged.
                if (voucher.getTotal() > VoucherSelectView.this.limit) {
                    ToastHelper.show(VoucherSelectView.this.activity, ResourceUtil.getString(VoucherSelectView.this.activity, "mpg_voucher_limit"));
                } else {
                    if (VoucherSelectView.this.selectedVoucher != null && VoucherSelectView.this.selectedVoucher.getId().equals(voucher.getId())) {
                        // Clicking the selected row again clears the selection only when it is the
                        // very same object; a different object with an equal id keeps it selected.
                        if (VoucherSelectView.this.selectedVoucher == voucher) {
                            VoucherSelectView.this.selectedVoucher = null;
                        }
                    } else {
                        VoucherSelectView.this.selectedVoucher = voucher;
                    }

                    // Only the icons in the received section are redrawn, which is enough because
                    // bindSelectable is reached only for status 1 rows.
                    VoucherSelectView.this.refreshSelection();
                }

            }
        });
    }

    private boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    private void initViews() {
        // A view inflated for an earlier activity is replaced; otherwise the same root is reused
        // and its child lookups are simply repeated.
        if (this.rootView == null || this.rootView.getContext() != this.activity) {
            this.rootView = ResourceUtil.getLayout(this.activity, "mpg_welfare_view_select_voucher");
        }

        this.closeIcon = (ImageView)this.rootView.findViewById(ResourceUtil.getId(this.activity, "closeIv"));
        this.receivedLayout = (LinearLayout)this.rootView.findViewById(ResourceUtil.getId(this.activity, "receivedLayout"));
        this.selectButton = (Button)this.rootView.findViewById(ResourceUtil.getId(this.activity, "selectBtn"));
        this.availableLayout = (LinearLayout)this.rootView.findViewById(ResourceUtil.getId(this.activity, "availableLayout"));
        this.lockedLayout = (LinearLayout)this.rootView.findViewById(ResourceUtil.getId(this.activity, "lockedLayout"));
    }

    public static VoucherSelectView getInstance() {
        return VoucherSelectView.SingletonHolder.instance;
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        if (this.itemLayoutParams == null) {
            this.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 8 dp top margin is converted with the activity current on first use and then
            // reused for later activities too.
            this.itemLayoutParams.topMargin = DisplayUtil.dp2px(this.activity, 8.0F);
        }

        return this.itemLayoutParams;
    }

    /**
     * Dismisses when there is no data or all three lists are null or empty; otherwise rebuilds
     * each non-empty section and shows the dialog.
     */
    private void updateVouchers() {
        if (this.allVoucherItem == null) {
            this.dismissView();
        } else if (this.isEmptyList(this.allVoucherItem.getReceived())
                && this.isEmptyList(this.allVoucherItem.getAvailable())
                && this.isEmptyList(this.allVoucherItem.getLocked())) {
            this.dismissView();
        } else {
            List<VoucherBean> vouchers = this.allVoucherItem.getReceived();
            int index = 0;
            Iterator<VoucherBean> iterator;
            VoucherBean voucher;
            View itemView;
            if (this.isEmptyList(vouchers)) {
                this.receivedLayout.setVisibility(View.GONE);
            } else {
                this.receivedLayout.setVisibility(View.VISIBLE);
                // Child 0 of each section is kept and every earlier item row is removed, so
                // repeated calls do not stack duplicates.
                this.receivedLayout.removeViews(1, this.receivedLayout.getChildCount() - 1);
                iterator = vouchers.iterator();

                while(iterator.hasNext()) {
                    voucher = iterator.next();
                    // The running index is the item's position in its own list; for a received
                    // voucher it only matters if its status is 2.
                    itemView = this.buildVoucherItem(this.activity, voucher, index++);
                    if (itemView != null) {
                        this.receivedLayout.addView(itemView, this.getItemLayoutParams());
                    }
                }
            }

            vouchers = this.allVoucherItem.getAvailable();
            int position;
            if (this.isEmptyList(vouchers)) {
                this.availableLayout.setVisibility(View.GONE);
            } else {
                this.availableLayout.setVisibility(View.VISIBLE);
                this.availableLayout.removeViews(1, this.availableLayout.getChildCount() - 1);
                iterator = vouchers.iterator();

                position = 0;
                while(iterator.hasNext()) {
                    voucher = iterator.next();
                    itemView = this.buildVoucherItem(this.activity, voucher, position++);
                    if (itemView != null) {
                        this.availableLayout.addView(itemView, this.getItemLayoutParams());
                    }
                }
            }

            vouchers = this.allVoucherItem.getLocked();
            if (this.isEmptyList(vouchers)) {
                this.lockedLayout.setVisibility(View.GONE);
            } else {
                this.lockedLayout.setVisibility(View.VISIBLE);
                this.lockedLayout.removeViews(1, this.lockedLayout.getChildCount() - 1);
                position = 0;

                // The counter advances even when a row is skipped, so positions always match list
                // indexes rather than view indexes.
                for(iterator = vouchers.iterator(); iterator.hasNext(); ++position) {
                    voucher = iterator.next();
                    itemView = this.buildVoucherItem(this.activity, voucher, position);
                    if (itemView != null) {
                        this.lockedLayout.addView(itemView, this.getItemLayoutParams());
                    }
                }
            }

            // The root view is shown through DialogManager only after all sections are filled.
            DialogManager.getInstance().show(this.activity, this.rootView, 6);
        }
    }

    /**
     * Maps child i of the received section to received item i - 1, which lines up when every
     * received voucher produced a row.
     */
    private void refreshSelection() {

        ImageView selectIcon;
        for(int i = 1; i < this.receivedLayout.getChildCount(); ++i) {
            selectIcon = (ImageView)this.receivedLayout.getChildAt(i).findViewById(ResourceUtil.getId(this.activity, "selectIv"));
            VoucherBean voucher = this.allVoucherItem.getReceived().get(i - 1);
            if (this.selectedVoucher != null && this.selectedVoucher.getId().equals(voucher.getId())) {
                selectIcon.setImageResource(ResourceUtil.getDrawableId(this.activity, "mpg_icon_selected"));
            } else {
                selectIcon.setImageResource(ResourceUtil.getDrawableId(this.activity, "mpg_icon_unselected"));
            }
        }

    }

    /**
     * Activity, selection and limit are stored before initViews because inflation and id lookups
     * use this.activity.
     */
    public void show(final Activity activity, VoucherBean selectedVoucher, int limit) {
        this.activity = activity;
        this.selectedVoucher = selectedVoucher;
        this.limit = limit;
        this.initViews();
        // Listeners are replaced on every show so they dismiss from the activity passed in this
        // call.
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().dismiss(activity, VoucherSelectView.this.rootView);
            }
        });
        this.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click arriving too soon after the previous one on the same view id is ignored,
                // so the selection is not handed over twice.
                if (ClickFilter.isFastClick(view.getId())) {
                    return;
                }

                DialogManager.getInstance().dismiss(activity, VoucherSelectView.this.rootView);
                PaymentManager.getInstance().select(VoucherSelectView.this.selectedVoucher);
            }
        });
      this.updateVouchers();
    }

    /**
     * The fetched item is cached for later show calls; any failure clears the cache and reports an
     * empty message to the callback.
     */
    public void loadVouchers(final ResponseCallback<AllVoucherBean.Item> callback) {
        VoucherApi.getAllVouchers(new ResponseCallback<AllVoucherBean>() {
            @Override
            public void onSuccess(AllVoucherBean result) {
                // A response counts as usable only when it is non-null, flagged successful and
                // carries data.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    VoucherSelectView.this.allVoucherItem = result.getData();
                    if (callback != null) {
                        callback.onSuccess(VoucherSelectView.this.allVoucherItem);
                    }

                } else {
                    VoucherSelectView.this.allVoucherItem = null;
                    if (callback != null) {
                        callback.onFailure("");
                        return;
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                VoucherSelectView.this.allVoucherItem = null;
                if (callback != null) {
                    callback.onFailure("");
                }

            }
        });
    }

    /**
     * Puts a newly claimed voucher at the front of the received list and drops the claimed entry
     * from the available list, then redraws.
     */
    void addReceivedVoucher(VoucherBean voucher) {
        if (this.allVoucherItem != null) {
            if (this.allVoucherItem.getReceived() != null) {
                this.allVoucherItem.getReceived().add(0, voucher);
            } else {
                // A mutable list is created because later claims add to it with add(0, ...), which
                // a singleton list would not allow.
                this.allVoucherItem.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
            }

            // The bounds check skips removal when selectedIndex is -1 from an earlier claim or
            // outside the available list; after a removal it is set to -1 so a second call cannot
            // remove another entry.
            if (this.allVoucherItem.getAvailable() != null && this.selectedIndex >= 0 && this.selectedIndex < this.allVoucherItem.getAvailable().size()) {
                this.allVoucherItem.getAvailable().remove(this.selectedIndex);
                this.selectedIndex = -1;
            }
        } else {
            // Without cached data the item is created holding only the received voucher, so
            // updateVouchers still has a list to show.
            this.allVoucherItem = new AllVoucherBean.Item();
            this.allVoucherItem.setReceived(new ArrayList<>(Collections.singletonList(voucher)));
        }

     this.updateVouchers();
    }

    /**
     * Handles the get button of a buyable row: free vouchers are claimed in place, others open the
     * exchange dialog.
     */
    static class VoucherClickListener implements View.OnClickListener {
        final VoucherSelectView selectView;
        final int position;
        final VoucherBean bean;
        final Context context;

        VoucherClickListener(VoucherSelectView selectView, int position, VoucherBean bean, Context context) {
            this.selectView = selectView;
            this.position = position;
            this.bean = bean;
            this.context = context;
        }

        @Override
        public void onClick(View view) {

            if (ClickFilter.isFastClick(view.getId())) {
                return;
            } else {
                // Recorded before the request so that addReceivedVoucher, run from the callback,
                // knows which available entry to remove.
                this.selectView.selectedIndex = this.position;
                //priceType 为 0 时直接领取，否则弹出兑换面板
                if(bean.getPriceType() == 0){
                    VoucherApi.receiveGift(this.bean.getPropId(), new GiftCallback(this));
                }else{
                    // The picker is dismissed after the exchange dialog is shown, leaving that
                    // dialog on screen.
                    ExchangeDialog.getInstance().show(this.selectView.activity, this.bean, 1);
                    DialogManager.getInstance().dismiss(this.selectView.activity, this.selectView.rootView);
                }
            }
        }

        /**
         * Turns the claim response into UI updates and a toast for success, a server message or a
         * generic failure.
         */
        static class GiftCallback implements ResponseCallback<GiftBean> {
            final VoucherClickListener listener;

            GiftCallback(VoucherClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSuccess(GiftBean gift) {
                //领取成功
                if (gift != null && gift.isSuccess() && gift.getData() != null) {
                    // The claimed voucher takes the returned propNo as its id and status 1, so it
                    // is rebuilt as a selectable received row.
                    this.listener.bean.setId((String)gift.getData().get("propNo"));
                    this.listener.bean.setObtainStatus(1);
                    this.listener.selectView.addReceivedVoucher(this.listener.bean);
                    ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.selectView.activity, "mpg_gift_get_success"));
                } else if (gift != null && !TextUtils.isEmpty(gift.getReturnMsg())) {
                    ToastHelper.show(this.listener.context, gift.getReturnMsg());
                } else {
                    ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.selectView.activity, "mpg_gift_get_fail"));
                }

            }

            @Override
            public void onFailure(String message) {
                // Network or request failures change no data; only the generic failure toast is
                // shown.
                ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.selectView.activity, "mpg_gift_get_fail"));
            }
        }
    }
}
