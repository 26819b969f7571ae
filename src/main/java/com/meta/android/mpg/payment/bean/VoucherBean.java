/*
 * Voucher entry from the voucher list; only id and obtainStatus have setters, so the other fields
 * stay as parsed.
 */
package com.meta.android.mpg.payment.bean;

/**
 * 代金券，金额单位为分
 */
public class VoucherBean {

    private String id;
    private String propId;
    private String name;
    private String validity;
    /**
     * price with priceType can be shown through PriceFormatter's two-argument form, which shows
     * free for type 0 or a non-positive price.
     */
    private int price;
    private int priceType;
    /**
     * Cent amounts such as this one suit PriceFormatter.format(int), where 500 shows as ¥5.
     */
    private int value;
    private int cut;
    private int total;
    /**
     * 1 已领取，2 可领取，3 未解锁
     */
    private int obtainStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPropId() {
        return propId;
    }

    public String getName() {
        return name;
    }

    public String getValidity() {
        return validity;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getValue() {
        return value;
    }

    public int getCut() {
        return cut;
    }

    public int getTotal() {
        return total;
    }

    public int getObtainStatus() {
        return obtainStatus;
    }

    public void setObtainStatus(int obtainStatus) {
        this.obtainStatus = obtainStatus;
    }
}
