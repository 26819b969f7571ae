package com.meta.android.mpg.mix.welfare;

import android.text.TextUtils;

import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.util.ToastHelper;
import com.meta.android.mpg.payment.bean.GiftBean;

  class WelfarePage$VoucherClickListener$GiftCallback implements ResponseCallback<GiftBean> {
      final WelfarePage$VoucherClickListener listener;

      WelfarePage$VoucherClickListener$GiftCallback(WelfarePage$VoucherClickListener listener) {
         this.listener = listener;
      }

      @Override
      public void onSuccess(GiftBean gift) {
			if (gift != null && gift.isSuccess() && gift.getData() != null) {
			  //领取成功
			  this.listener.holder.getButton.setText(ResourceUtil.getString(this.listener.context, "mpg_gift_received"));
			  this.listener.holder.getButton.setBackgroundResource(
					  ResourceUtil.getDrawableId(this.listener.welfarePage.activity, "mpg_btn_big_round_rect_gray"));
			  this.listener.holder.getButton.setOnClickListener(null);
			  ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.context, "mpg_gift_get_success"));

		  } else if (gift != null && !TextUtils.isEmpty(gift.getReturnMsg())) {
			  ToastHelper.show(this.listener.context, gift.getReturnMsg());
		  } else {
			  ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.context, "mpg_gift_get_fail"));
		  }

      }

      @Override
      public void onFailure(String message) {
        ToastHelper.show(this.listener.context, ResourceUtil.getString(this.listener.context, "mpg_gift_get_fail"));
      }
   }
