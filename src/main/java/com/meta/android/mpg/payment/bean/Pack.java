/*
 * Gift pack entry from the pack list; only obtainStatus and code have setters, so they are the
 * only fields that can change after parsing.
 */
package com.meta.android.mpg.payment.bean;

/**
 * 礼包
 */
public class Pack {

    private String propId;
    private String name;
    private String validity;
    private String propDesc;
    /**
     * price with priceType can be shown through PriceFormatter.format(price, priceType), where
     * type 0 or a price of 0 or less reads as free.
     */
    private int price;
    private int priceType;
    /**
     * 1 已领取，2 可领取
     */
    private int obtainStatus;
    private String code;

    public String getPropId() {
        return propId;
    }

    public String getName() {
        return name;
    }

    public String getValidity() {
        return validity;
    }

    public String getPropDesc() {
        return propDesc;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getObtainStatus() {
        return obtainStatus;
    }

    public void setObtainStatus(int obtainStatus) {
        this.obtainStatus = obtainStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
