package com.meta.android.mpg.mix.welfare;

import android.content.Context;
import android.view.View;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.payment.bean.VoucherBean;

  class WelfarePage$VoucherClickListener implements View.OnClickListener {
      final WelfarePage welfarePage;
      final VoucherBean bean;
      final int position;
      final WelfarePage.VoucherHolder holder;
      final Context context;

      WelfarePage$VoucherClickListener(WelfarePage welfarePage, VoucherBean bean, int position, WelfarePage.VoucherHolder holder, Context context) {
         this.welfarePage = welfarePage;
         this.bean = bean;
         this.position = position;
         this.holder = holder;
         this.context = context;
      }

      @Override
      public void onClick(View view) {
        if (ClickFilter.isFastClick(view.getId())) {
            return;
        } else {
            //付费的，弹出兑换面板并关闭当前列表
          if (this.bean.getPrice() > 0) {
              this.welfarePage.selectedIndex = this.position;
              ExchangeDialog.getInstance().show(this.welfarePage.activity, this.bean, 0);
              DialogManager.getInstance().dismiss(this.welfarePage.activity, this.welfarePage.giftListView);
          } else {
              //免费的，直接领取
              VoucherApi.receiveGift(this.bean.getPropId(), new WelfarePage$VoucherClickListener$GiftCallback(this));
          }
        }
      }
   }
