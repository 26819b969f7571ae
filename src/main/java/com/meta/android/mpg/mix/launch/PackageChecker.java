/*
 * Checks a fixed list of candidate package names on a background thread and records the first one
 * the PackageManager knows. The result goes into volatile fields that the launcher code reads.
 * Until the scan finishes, or when no candidate matches, isInstalled is false and
 * getInstalledPackage is null; openDownloadPage opens a fixed web page with ACTION_VIEW.
 */
package com.meta.android.mpg.mix.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meta.android.mpg.mix.util.BackgroundExecutor;
import com.meta.android.mpg.mix.util.Logger;

/**
 * 检查安装的 Meta App
 *
 */

final class PackageChecker {

    // 候选包名列表
    private static final String[] CANDIDATE_PACKAGES = new String[]{"", ""};

    /**
     * Written only by the background scan. installedPackage is written before the volatile
     * installed flag, so a reader that sees installed as true also sees the package name.
     */
    private static volatile String installedPackage;
    private static volatile boolean installed;

    public static void openDownloadPage(Activity activity) {
        String metaDownloadUrl = "https://www.download.example/apiserv/api/deliveryTest/ABTest?id=SDK";
        Uri uri = Uri.parse(metaDownloadUrl);
        // There is no handler check, so if nothing can view the link, the exception from
        // startActivity reaches the caller.
        activity.startActivity(
                new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void checkInstalledPackage(final Context context) {
        // With a null Context no scan starts and both fields keep their current values.
        if (context == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Candidates are tried in array order, and the first one found ends the loop.
                // NameNotFoundException moves on to the next name. Repeated calls scan again and
                // can overwrite the name, but nothing ever sets installed back to false.
                for (String metaPkgName : CANDIDATE_PACKAGES) {
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(metaPkgName, 0);
                        Logger.log(packageInfo);
                        if (packageInfo != null) {
                            installedPackage = metaPkgName;
                            PackageChecker.installed = true;
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.log(e);
                    }
                }
            }
        });

    }

    public static boolean isInstalled() {
        return PackageChecker.installed;
    }

    public static String getInstalledPackage() {
        return PackageChecker.installedPackage;
    }

}
