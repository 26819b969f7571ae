/*
 * Exposes the ModuleRouter singleton only through the MetaRouter interface, so the package-private
 * class stays hidden from callers.
 */
package com.meta.android.mpg.mix.launch;

/**
 * 路由分发
 */
public final class MetaModules {


    public static MetaRouter getRouter() {
        return ModuleRouter.getInstance();
    }

}
