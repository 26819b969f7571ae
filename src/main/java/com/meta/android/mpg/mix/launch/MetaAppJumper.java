package com.meta.android.mpg.mix.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meta.android.mpg.foundation.internal.Checksums;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.SdkInfo;

/**
 * 跳转到 Meta App
 *
 */
final class MetaAppJumper {

    private static Intent buildIntent(Context context, String actionType, String extra) {

        Intent intent = new Intent();

        int sdkVersion = SdkInfo.getVersionCode();
        intent.putExtra("_metaMsg_sdkVersion", sdkVersion);

        String appPackage = context.getPackageName();
        intent.putExtra("_metaMsg_appPackage", appPackage);

        String appkey = AppHolder.getInstance().getAppKey();
        intent.putExtra("_metaMsg_appKey", appkey);

        String content = buildAccessUri(actionType, extra);
        intent.putExtra("_metaMsg_content", content);

        // Computed over exactly the four values already stored in the extras above, in this order,
        // so changing one of them after this point would leave the checksum out of step with the
        // extras.
        String checksum = Checksums.compute(
                sdkVersion,
                appPackage,
                appkey,
                content);
        intent.putExtra("_metaMsg_checksum", checksum);

        // The class name is the installed package plus a fixed suffix; for package "a.b" it
        // becomes "a.b.sdk.entry.MetaEntryActivity".
        String entryClassName = String.format(
                "%s.sdk.entry.MetaEntryActivity",
                PackageChecker.getInstalledPackage());
        intent.setClassName(PackageChecker.getInstalledPackage(), entryClassName);


        // NEW_TASK together with MULTIPLE_TASK makes Android start the entry activity in a new
        // task even when one for it already exists.
        intent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return intent;
    }

    private static String buildAccessUri(String actionType, String extra) {
        String scheme = "MetaApp";
        String host = "sendReq";

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(host);
        builder.appendQueryParameter("appKey", AppHolder.getInstance().getAppKey());
        if (!TextUtils.isEmpty(actionType))
            builder.appendQueryParameter("type", actionType);
        if (!TextUtils.isEmpty(extra))
            builder.appendQueryParameter("extra", extra);
        String uri = builder.toString();
        Logger.log("createAccessUri", uri);
        return uri;
    }

    /**
     * Same as the three-argument overload with action type "0" and no extra. Returns false when no
     * Meta App was detected or when startActivity throws, for example if the entry activity cannot
     * be found.
     */
    public static boolean goToMetaApp(Activity activity) {
        if (PackageChecker.isInstalled()) {
            Logger.log("goToMetaApp");
            Intent intent = buildIntent(activity, "0", null);
            try {
                activity.startActivity(intent);
                return true;
            } catch (Throwable e) {
                Logger.log("goToMetaApp error", e);
            }
        }
        return false;
    }

    public static boolean goToMetaApp(Activity activity, String actionType, String extra) {
        if (PackageChecker.isInstalled()) {
            Logger.log("goToMetaApp", actionType, extra);
            Intent intent = buildIntent(activity, actionType, extra);
            try {
                activity.startActivity(intent);
                return true;
            } catch (Throwable e) {
                Logger.log("goToMetaApp error", e);
            }
        }
        return false;
    }

}
