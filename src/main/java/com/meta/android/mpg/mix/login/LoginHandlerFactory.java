/*
 * Picks the first login step: SdkAutoLoginHandler when isMetaAppInstalled on MetaSdk's gateway is
 * true, otherwise AutoLoginHandler.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.mix.launch.MetaSdk;

public class LoginHandlerFactory {
    public static LoginHandler create(Activity activity){
        if(MetaSdk.getGateway().isMetaAppInstalled()){
            return new SdkAutoLoginHandler(activity);
        } else {
            return new AutoLoginHandler(activity);
        }
    }
}
