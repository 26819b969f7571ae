/*
 * Provides one lazily created, shared object that exposes pack, voucher and gift counts through
 * read-only getters.
 */
package com.meta.android.mpg.mix.welfare;

/**
 * 兑换配置
 */
public class ExchangeConfig {

    /**
     * This class is first loaded on the first getInstance call, so the instance is created then,
     * and the JVM runs that initialization only once even under concurrent calls.
     */
    private static class Holder {
        private static final ExchangeConfig INSTANCE = new ExchangeConfig();
    }

    public static ExchangeConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 礼包数量
     */
    private int packCount;

    /**
     * 代金券数量
     */
    private int voucherCount;

    /**
     * 礼物数量
     */
    private int giftCount;

    public int getPackCount() {
        return packCount;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
