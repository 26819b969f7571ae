/*
 * Response body for the voucher list, whose data holds received, available and locked lists, named
 * like the obtainStatus states 1, 2 and 3 on VoucherBean.
 */
package com.meta.android.mpg.payment.bean;

import com.meta.android.mpg.foundation.net.BaseResponse;

import java.util.List;

public class AllVoucherBean extends BaseResponse {

    private Item data;

    public Item getData() {
        return data;
    }

    public static class Item {

        private List<VoucherBean> received;
        private List<VoucherBean> available;
        private List<VoucherBean> locked;

        public List<VoucherBean> getReceived() {
            return received;
        }

        /**
         * Only the received list has a setter; the available and locked lists are fixed after
         * parsing.
         */
        public void setReceived(List<VoucherBean> received) {
            this.received = received;
        }

        public List<VoucherBean> getAvailable() {
            return available;
        }

        public List<VoucherBean> getLocked() {
            return locked;
        }
    }
}
