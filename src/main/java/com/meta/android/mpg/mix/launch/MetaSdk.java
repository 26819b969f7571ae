/*
 * Public entry point that hands out the single MetaGatewayImpl instance typed as MetaGateway.
 */
package com.meta.android.mpg.mix.launch;

/**
 * 网关入口
 *
 */

public class MetaSdk {

    public static MetaGateway getGateway() {
        return MetaGatewayImpl.getInstance();
    }
}
