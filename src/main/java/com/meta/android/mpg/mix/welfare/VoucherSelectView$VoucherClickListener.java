package com.meta.android.mpg.mix.welfare;

import android.content.Context;
import android.view.View;

import com.meta.android.mpg.foundation.internal.DialogManager;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.payment.bean.VoucherBean;

  class VoucherSelectView$VoucherClickListener implements View.OnClickListener {
      final VoucherSelectView selectView;
      final int position;
      final VoucherBean bean;
      final Context context;

      VoucherSelectView$VoucherClickListener(VoucherSelectView selectView, int position, VoucherBean bean, Context context) {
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
            this.selectView.selectedIndex = this.position;
            //priceType 为 0 时直接领取，否则弹出兑换面板
			  if(bean.getPriceType() == 0){
				  VoucherApi.receiveGift(this.bean.getPropId(), new VoucherSelectView$VoucherClickListener$GiftCallback(this));
			  }else{
				  ExchangeDialog.getInstance().show(this.selectView.activity, this.bean, 1);
				  DialogManager.getInstance().dismiss(this.selectView.activity, this.selectView.rootView);
			  }
        }
      }
   }
