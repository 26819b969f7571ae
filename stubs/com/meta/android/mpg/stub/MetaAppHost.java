// Stand-in for MetaApp, the host app a game can run inside: in tests it counts as installed,
// shows its QuitGameFloatView, records what its modules are asked, and answers the SDK's
// <package>_META_LOGIN_REQ broadcast with the MetaApp user.
package com.meta.android.mpg.stub;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MetaAppHost {

    // PackageChecker 的候选包名（如其所写）
    private static final String[] META_PACKAGES = new String[]{""};

    private static final List<String> calls = new ArrayList<>();
    private static final List<Object> args = new ArrayList<>();

    private static String uuid = "";
    private static String sessionId = "";
    private static String userName = "";
    private static String userIcon = "";

    private static BroadcastReceiver loginReceiver;
    private static Context receiverContext;

    private MetaAppHost() {
    }

    /**
     * 清空记录，退出 MetaApp 用户
     */
    public static synchronized void reset() {
        calls.clear();
        args.clear();
        logout();
        loginReceiver = null;
        receiverContext = null;
    }

    /**
     * MetaApp 模块被调用时记录（ModulesMgr 调用）
     */
    public static synchronized void record(String call, Object arg) {
        calls.add(call);
        args.add(arg);
    }

    /**
     * 模块被调用的顺序，如 "goHome"、"sendBroadcast"、"gotoLogin"、"refreshUserInfo"
     */
    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * 某调用每次的参数：goHome 的 Context、sendBroadcast 的 Intent、gotoLogin 的 source、
     * refreshUserInfo 回调的返回值
     */
    public static synchronized List<Object> getArgs(String call) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).equals(call)) {
                list.add(args.get(i));
            }
        }
        return list;
    }

    /**
     * 让 MetaApp 算作已安装
     */
    public static void install(Application app) {
        for (String name : META_PACKAGES) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * 像 MetaApp 一样在游戏窗口上加 QuitGameFloatView，ModuleRouter 从它的子 view 取宿主 Context
     */
    public static QuitGameFloatView showFloatView(Activity activity) {
        QuitGameFloatView view = new QuitGameFloatView(activity, activity.getApplicationContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        activity.getWindowManager().addView(view, params);
        return view;
    }

    /**
     * MetaApp 登录的用户
     */
    public static synchronized void setUser(String uuid, String sessionId, String userName, String userIcon) {
        MetaAppHost.uuid = uuid;
        MetaAppHost.sessionId = sessionId;
        MetaAppHost.userName = userName;
        MetaAppHost.userIcon = userIcon;
    }

    public static synchronized void logout() {
        setUser("", "", "", "");
    }

    /**
     * refreshUserInfo 交给回调的用户信息，没人登录时为 null
     */
    public static synchronized Map<String, String> getUserInfo() {
        if (uuid.isEmpty()) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        info.put("uuid", uuid);
        info.put("sessionId", sessionId);
        info.put("userName", userName);
        info.put("userIcon", userIcon);
        return info;
    }

    /**
     * 应答 SDK 的 <package>_META_LOGIN_REQ 广播，回 <package>_META_LOGIN_RESP 带上 MetaApp 用户
     */
    public static synchronized void answerLogin(Context app) {
        final Context context = app.getApplicationContext();
        final String packageName = context.getPackageName();
        if (loginReceiver != null) {
            try {
                receiverContext.unregisterReceiver(loginReceiver);
            } catch (IllegalArgumentException e) {
                // 已随旧的 Application 失效
            }
        }
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Intent response = new Intent(packageName + "_META_LOGIN_RESP");
                synchronized (MetaAppHost.class) {
                    response.putExtra("extra_cpuid", uuid);
                    response.putExtra("extra_cpsid", sessionId);
                    response.putExtra("extra_username", userName);
                    response.putExtra("extra_usericon", userIcon);
                }
                context.sendBroadcast(response);
            }
        };
        receiverContext = context;
        IntentFilter filter = new IntentFilter(packageName + "_META_LOGIN_REQ");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(loginReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * MetaApp 的退出游戏悬浮窗，唯一的子 view 属于宿主 Context
     */
    public static class QuitGameFloatView extends FrameLayout {

        public QuitGameFloatView(Context context, Context hostContext) {
            super(context);
            addView(new View(hostContext));
        }
    }
}
