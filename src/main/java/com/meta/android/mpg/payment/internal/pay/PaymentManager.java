/*
 * Holds one process-wide voucher choice for the pending order: select replaces it, reset clears
 * it, and the getter returns null when none is chosen.
 */
package com.meta.android.mpg.payment.internal.pay;

import com.meta.android.mpg.payment.bean.VoucherBean;

/**
 * 支付服务不在这些文件中：这里只保存待支付订单选用的代金券
 */
public final class PaymentManager {

    private VoucherBean selectedVoucher;

    /**
     * Lazy holder: class initialisation creates the single instance once, on the first getInstance
     * call.
     */
    private static class Holder {
        private static final PaymentManager INSTANCE = new PaymentManager();
    }

    public static PaymentManager getInstance() {
        return Holder.INSTANCE;
    }

    public void select(VoucherBean voucher) {
        selectedVoucher = voucher;
    }

    public void reset() {
        selectedVoucher = null;
    }

    public VoucherBean getSelectedVoucher() {
        return selectedVoucher;
    }
}
