/*
 * Every public method forwards to track with an event name equal to its own method name, together
 * with its arguments, and track writes them to the log under one tag. Nothing is sent or stored
 * here, so these methods only leave log lines.
 */
package com.meta.android.mpg.mix.analytics;

import com.meta.android.mpg.mix.util.Logger;

import java.util.Arrays;

/**
 * 埋点上报。平台的统计服务不在这些文件中，事件名与参数只写入日志
 */
public final class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    private static void track(String event, Object... values) {
        // Arrays.toString prints the values in order: reportLoginFailed("login", 500, "timeout")
        // logs [login, 500, timeout], a null value prints as null, and a call with no values logs
        // [].
        Logger.i(TAG, event, Arrays.toString(values));
    }

    public static void report(String... values) {
        // The cast passes the strings on as the values array itself, so each one prints as its own
        // element.
        track("report", (Object[]) values);
    }

    public static void recordEntry(String entry) {
        track("recordEntry", entry);
    }

    public static void recordRealNameTipShow() {
        track("recordRealNameTipShow");
    }

    public static void recordRealNameTipClick(String button) {
        track("recordRealNameTipClick", button);
    }

    public static void trackLoginStart(String type, String arg1, String arg2) {
        track("trackLoginStart", type, arg1, arg2);
    }

    public static void trackLoginAuthStart() {
        track("trackLoginAuthStart");
    }

    public static void trackLoginAuthResult(String result) {
        track("trackLoginAuthResult", result);
    }

    public static void reportLoginSuccess() {
        track("reportLoginSuccess");
    }

    public static void reportLoginEnd(String type) {
        track("reportLoginEnd", type);
    }

    public static void reportLoginFailed(String type, int code, String message) {
        track("reportLoginFailed", type, code, message);
    }

    public static void reportUserChanged(String oldUid, String newUid) {
        track("reportUserChanged", oldUid, newUid);
    }

    public static void onRealNameShow() {
        track("onRealNameShow");
    }

    public static void onRealNameSubmit() {
        track("onRealNameSubmit");
    }

    public static void onRealNameQuery() {
        track("onRealNameQuery");
    }

    public static void onRealNameSuccess() {
        track("onRealNameSuccess");
    }

    public static void onRealNameFail(String message) {
        track("onRealNameFail", message);
    }

    public static void onDialogShow(String dialog) {
        track("onDialogShow", dialog);
    }
}
