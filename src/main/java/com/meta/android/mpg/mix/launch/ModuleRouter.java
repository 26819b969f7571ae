/*
 * Calls into the host application by reflection. It finds a host Context by scanning window root
 * views for a QuitGameFloatView, loads host classes through that Context's class loader, and gets
 * module objects from the host's ModulesMgr.INSTANCE.get(Class) to invoke goHome, sendBroadcast,
 * gotoLogin or refreshUserInfo. Each MetaRouter method reports failure by returning false, 0 or
 * null instead of throwing, whether the cause is outside mode, no Context or a failed reflective
 * step. The Context is held weakly and looked up again once it is collected.
 */
package com.meta.android.mpg.mix.launch;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.RootViewFinder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射调用宿主模块
 */
final class ModuleRouter implements MetaRouter {

    private static final String TAG = "";

    /**
     * Held weakly so the router does not keep a host view's Context alive; once it is collected,
     * getHostContext scans again.
     */
    private WeakReference<Context> contextRef;

    /**
     * 0 and null mean "not loaded yet": the getters call loadMetaConfig again while these values
     * remain, so a host whose real version code is 0 is re-read on every call.
     */
    private int versionCode;
    private String versionName;

    private ModuleRouter() {
    }

    public static ModuleRouter getInstance() {
        return RouterHolder.instance;
    }

    /**
     * Returns null without a host Context, which makes the caller's next reflective step throw an
     * exception that its catch turns into false. Passing false to Class.forName loads the class
     * without running its static initialisers.
     */
    private Class<?> loadClass(String className) throws ClassNotFoundException {
        Context context = getHostContext();
        if (context == null) {
            return null;
        }
        return Class.forName(className, false, context.getClassLoader());
    }

    /**
     * Expects the host to provide com.meta.router.ModulesMgr with a public static INSTANCE field
     * and a public get(Class) method. Returns whatever that call gives for the requested
     * interface.
     */
    private Object getModule(Class<?> classIModule) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Context context = getHostContext();
        if (context == null) {
            return null;
        }
        Class<?> classModulesMgr = Class.forName("com.meta.router.ModulesMgr", false, context.getClassLoader());
        Method methodModulesMgrGet = classModulesMgr.getMethod("get", Class.class);
        Field fieldModulesMgrInstance = classModulesMgr.getField("INSTANCE");
        Object modulesMgr = fieldModulesMgrInstance.get(null);

        // get Module
        return methodModulesMgrGet.invoke(modulesMgr, classIModule);
    }

    /**
     * versionCode is assigned before versionName, so a failure while reading the name can leave
     * the code set and the name still null.
     */
    public boolean loadMetaConfig() {
        Context context = getHostContext();
        if (context == null) {
            return false;
        }
        try {
            Class<?> classLibBuildConfig = loadClass("com.meta.config.LibBuildConfig");
            Field fieldMetaVersionCode = classLibBuildConfig.getField("META_VERSION_CODE");
            Field fieldMetaVersionName = classLibBuildConfig.getField("META_VERSION_NAME");
            versionCode = fieldMetaVersionCode.getInt(null);
            versionName = String.valueOf(fieldMetaVersionName.get(null));
            Logger.log(TAG, "versionCode", versionCode, "versionName", versionName);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeMetaConfig Exception", e.toString());
            return false;
        }
    }

    @Override
    public boolean goHome() {
        Context context = getHostContext();
        if (context == null) {
            return false;
        }
        try {
            // Nothing is cached: the class, the method and the module are looked up again on every
            // call.
            Class<?> classIHomeModule = loadClass("com.meta.router.interfaces.business.home.IHomeModule");
            Method methodMetaGoHome = classIHomeModule.getMethod("goHome", Context.class);
            Object module = getModule(classIHomeModule);
            Logger.log(TAG, "goHome", module);
            // An exception thrown inside the host method arrives wrapped in
            // InvocationTargetException and is caught below. A false result can therefore mean
            // either that the host API is missing or that it failed.
            methodMetaGoHome.invoke(module, context);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeGoHome Exception", e.toString());
            return false;
        }
    }

    @Override
    public boolean sendBroadcast(Intent intent) {
        Context context = getHostContext();
        if (context == null) {
            return false;
        }
        try {
            Class<?> classIPlayModule = loadClass("com.meta.router.interfaces.business.play.IPlayModule");
            // The Intent is passed unchanged to the host play module. A true result only means the
            // call returned without throwing.
            Method methodMetaSendBroadcast = classIPlayModule.getMethod("sendBroadcast", Intent.class);
            Object module = getModule(classIPlayModule);
            Logger.log(TAG, "sendBroadcast", module);
            methodMetaSendBroadcast.invoke(module, intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeSendBroadcast Exception", e.toString());
            return false;
        }
    }

    @Override
    public boolean login() {
        Context context = getHostContext();
        if (context == null) {
            return false;
        }
        try {
            Class<?> classILoginModule = loadClass("com.meta.router.interfaces.business.login.ILoginModule");
            Method methodMetaGoToLogin = classILoginModule.getMethod("gotoLogin", Context.class, String.class);
            Object module = getModule(classILoginModule);
            Logger.log(TAG, "gotoLogin", module);
            // The host login method receives the SDK's app key as its String argument.
            methodMetaGoToLogin.invoke(module, context, AppHolder.getInstance().getAppKey());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeLogin Exception", e.toString());
            return false;
        }
    }

    @Override
    public int getVersionCode() {
        // In outside mode no lookup is tried at all; in inside mode a failed load also leaves 0.
        if (!MetaSdk.getGateway().isInside()) {
            return 0;
        }
        if (versionCode == 0) {
            loadMetaConfig();
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        // In outside mode this returns null without loading; in inside mode a failed load also
        // leaves null.
        if (!MetaSdk.getGateway().isInside()) {
            return null;
        }
        if (versionName == null) {
            loadMetaConfig();
        }
        return versionName;
    }


    @Override
    public boolean refreshUserInfo() {
        Context context = getHostContext();
        if (context == null) {
            return false;
        }
        try {
            // The host method takes a Kotlin Function1, so a dynamic proxy implementing that
            // interface stands in as the callback; its handler only logs and echoes the value it
            // receives.
            InvocationHandler handler = new RefreshCallbackHandler();
            Class<?> classILoginModule = loadClass("com.meta.router.interfaces.business.login.ILoginModule");
            Class<?> classFunction1 = loadClass("kotlin.jvm.functions.Function1");
            // The proxy is defined in the host's class loader, the same one Function1 was loaded
            // from, so its interface type matches the parameter type of the host method.
            Object function1 = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{classFunction1}, handler);

            Method methodMetaRefreshUserInfo = classILoginModule.getMethod("refreshUserInfo", classFunction1);

            Object module = getModule(classILoginModule);

            methodMetaRefreshUserInfo.invoke(module, function1);

            Logger.log(TAG, "refreshUserInfo invoke");

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeMetaRefreshUserInfo Exception", e.toString());
            return false;
        }
    }

    /**
     * Lists only the direct children of a ViewGroup, in index order; any other view gives an empty
     * list.
     */
    private List<View> getChildViews(View view) {
        List<View> views = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                views.add(childAt);
            }
        }
        return views;
    }

    /**
     * Only calls named invoke get a value back, their first argument. Every other method on the
     * proxy returns null, including a call whose missing args make the logging line throw.
     */
    static class RefreshCallbackHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Logger.log(TAG, "InvocationHandler invoke", method.getName(), args[0]);
                if ("invoke".equals(method.getName())) {
                    return args[0];
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.log(TAG, "InvocationHandler Exception", e.toString());
            }
            return null;
        }
    }

    /**
     * 通过 QuitGameFloatView 的子 view 获取宿主 Context
     */
    private Context findHostContext() {
        Context context = null;
        try {
            ArrayList<View> rootViews = RootViewFinder.getRootViews();
            if (rootViews == null) {
                Logger.log(TAG + "没有拿到的view列表");
                return null;
            }
            Logger.log(TAG + rootViews.size());
            for (View view : rootViews) {
                // Matching is by substring of the view's toString, which begins with its class
                // name. The first matching root view that has a child wins, and the Context of
                // that first child is used.
                if (view.toString().contains("QuitGameFloatView")) {
                    Logger.log(TAG, "QuitGameFloatView", view.toString());
                    // 取子 view
                    List<View> childViews = getChildViews(view);
                    if (!childViews.isEmpty()) {
                        context = childViews.get(0).getContext();
                        Logger.log(TAG, "context", context);
                        return context;
                    }
                }
            }
        } catch (Throwable e) {
            // A failed scan is logged and gives null, the same result as finding no matching view.
            Logger.log("fetchContext Exception", e.toString());
        }
        return context;
    }

    private static class RouterHolder {
        private static final ModuleRouter instance = new ModuleRouter();
    }

    /**
     * Returns null in outside mode without touching the cache. A failed scan stores a reference to
     * null, so the root-view scan repeats on every call until a Context is found.
     */
    public Context getHostContext() {
        if (!MetaSdk.getGateway().isInside()) {
            return null;
        }
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findHostContext());
        }
        return contextRef.get();
    }
}
