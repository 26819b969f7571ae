/*
 * Response body for the gift pack list, whose data splits packs into received and available lists.
 */
package com.meta.android.mpg.payment.bean;

import com.meta.android.mpg.foundation.net.BaseResponse;

import java.util.List;

public class AllPackBean extends BaseResponse {

    private Item data;

    public Item getData() {
        return data;
    }

    public static class Item {

        private List<Pack> received;
        private List<Pack> available;

        public List<Pack> getReceived() {
            return received;
        }

        /**
         * Only the received list has a setter; available is fixed after parsing.
         */
        public void setReceived(List<Pack> received) {
            this.received = received;
        }

        public List<Pack> getAvailable() {
            return available;
        }
    }
}
