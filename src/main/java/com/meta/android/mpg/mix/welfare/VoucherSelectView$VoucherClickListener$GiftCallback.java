package com.meta.android.mpg.mix.welfare;

import android.text.TextUtils;

import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.util.ToastHelper;
import com.meta.android.mpg.payment.bean.GiftBean;

  class VoucherSelectView$VoucherClickListener$GiftCallback implements ResponseCallback<GiftBean> {
      final VoucherSelectView$VoucherClickListener listener;

      VoucherSelectView$VoucherClickListener$GiftCallback(VoucherSelectView$VoucherClickListener listener) {
         this.listener = listener;
      }

      @Override
      public void onSuccess(GiftBean gift) {
        //领取成功
        if (gift != null && gift.isSuccess() && gift.getData() != null) {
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
        ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.selectView.activity, "mpg_gift_get_fail"));
      }
   }
