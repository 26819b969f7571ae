/*
 * Hands callers the shared RealNameServiceImpl instance typed as RealNameProvider, hiding the
 * concrete class.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import com.meta.android.mpg.mix.service.RealNameProvider;

/**
 * 获取ServiceProvider
 */
public class RealNameProviderFactory {

    /**
     * 获取实名认证实现单例
     */
    public static RealNameProvider getProvider() {
        return RealNameServiceImpl.getInstance();
    }
}
