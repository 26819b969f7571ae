/*
 * Base for the SDK tests under Robolectric. Before each test it resets the PlatformServer
 * singleton, takes the application and sets up a plain game Activity. Helpers start the SDK, save
 * a logged-in user, click past ClickFilter, find views in SDK windows and poll the main looper
 * until a condition holds. After each test it lets late callbacks run and removes leftover
 * windows.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.initialize.MetaInitializer;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.ClickFilter;
import com.meta.android.mpg.mix.util.RootViewFinder;
import com.meta.android.mpg.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 测试基类：平台服务替身、游戏 Activity 与等待异步结果
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    public static final String APP_KEY = "game-app-key";

    protected PlatformServer server;
    protected Application app;
    protected Activity game;
    protected ActivityController<Activity> gameController;

    @Before
    public void setUpSdk() {
        server = PlatformServer.getInstance();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        // 每个测试的时钟从头走：让 ClickFilter 忘掉上个测试点过的控件
        ClickFilter.isFastClick(View.NO_ID);
    }

    /**
     * 游戏启动 SDK
     */
    protected void initSdk() {
        MetaInitializer.getInstance().init(app, APP_KEY);
    }

    /**
     * 服务端建用户与会话，并像登录成功一样保存到 SDK，返回 uuid
     */
    protected String loginUser(String name) {
        String uuid = server.createUser(name, null);
        // Saves straight into UserManager, bypassing every login flow.
        UserManager.getInstance().saveUser(uuid, server.newSession(uuid), name, server.getUserIcon(uuid));
        return uuid;
    }

    /**
     * 点击前让时钟走过 ClickFilter 的间隔
     */
    protected static void click(View view) {
        // The wall clock is set one second past uptime; assertTrue also fails the test if the view
        // has no click listener, since performClick then returns false.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        assertTrue(view.performClick());
    }

    /**
     * Polls until the named view exists in an SDK window, then looks it up again to return it.
     */
    protected <T extends View> T awaitView(final String name) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findView(name) != null;
            }
        });
        return findView(name);
    }

    /**
     * 空转主线程直到条件成立（网络结果在主线程回调）
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds by nanoTime; each round idles the main looper and sleeps 10 ms
        // so background threads can post their results.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds, so work posted together with the result runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 在 SDK 显示的窗口里按名称找控件，后加的窗口优先
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(String name) {
        // Searches from the last root back, so the newest window wins when a name appears twice;
        // returns null if no window has it.
        List<View> roots = RootViewFinder.getRootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(ResourceUtil.getId(app, name));
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    /**
     * 关闭测试中留下的窗口。
     * 用本测试的 WindowManager：早先 Activity 的 WindowManager 连着上个测试的 WindowManagerGlobal
     */
    @After
    public void removeWindows() throws Exception {
        // 最后发出的请求（如登录后的维护检查）在本测试里回调完，不落进下个测试
        Thread.sleep(200);
        // Idle after the sleep so those late callbacks run in this test.
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : RootViewFinder.getRootViews()) {
            game.getWindowManager().removeViewImmediate(view);
        }
    }
}
