/*
 * Declares the screen a game supplies, which is shown on a given activity once login completes.
 */
package com.meta.android.mpg.mix.service;

import android.app.Activity;

/**
 * 游戏传入的登录后界面
 */
public interface LoginUi {

    void show(Activity activity);
}
