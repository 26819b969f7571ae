/*
 * Formats amounts for display, either cents as yuan or a price in 乐币.
 */
package com.meta.android.mpg.mix.util;

import java.text.DecimalFormat;

/**
 * 金额显示
 */
public final class PriceFormatter {

    /**
     * 分转为 "¥元"
     */
    public static String format(int cents) {
        // Two decimals at most, with trailing zeros dropped: 1050 gives ¥10.5, 100 gives ¥1 and
        // 199 gives ¥1.99.
        return "¥" + new DecimalFormat("0.##").format(cents / 100.0);
    }

    /**
     * priceType 为 0 或价格不大于 0 时免费，否则以乐币计价
     */
    public static String format(int price, int priceType) {
        if (priceType == 0 || price <= 0) {
            return "免费";
        }
        return price + "乐币";
    }
}
