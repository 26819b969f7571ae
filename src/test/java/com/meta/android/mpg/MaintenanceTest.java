/*
 * Tests the maintenance module through login and through direct checks against the test server. A
 * successful login schedules a repeating check through SystemMaintenanceService, whose start
 * Intent carries the delay in its "time" extra. Running that service marks the module as
 * maintaining, and advancing the main looper by that delay triggers the check, which shows the
 * maintenance notice and reports server stop. Other tests cover maintenance, locked accounts,
 * stale sessions and server failure during login, plus the answers and scheduling of
 * checkMaintenance.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.callback.ServerStatusListener;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;
import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceCallback;
import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceProvider;
import com.meta.android.mpg.account.internal.ui.maintenance.SystemMaintenanceService;
import com.meta.android.mpg.mix.maintenance.MaintenanceModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MaintenanceTest extends SdkTestBase {

    /**
     * Request paths counted on the test server to tell which calls were made.
     */
    private static final String USER_INFO = "logic/user/userInfo";
    private static final String NEXT_TIME = "apiserv/intermodal/v4/getNextCheckServerTime";
    private static final String CONTROLLER = "apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency";

    /**
     * Every callback and listener writes one line here, so the order of events can be compared as
     * a whole list.
     */
    private final List<String> results = new ArrayList<>();
    private final MaintenanceModule maintenance = MaintenanceProvider.getDelegate();

    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void loginSuccess(String uid, String cpsid, String username, String usericon) {
            results.add("success " + uid);
        }

        @Override
        public void loginFail(int code, String msg) {
            results.add("fail " + code);
        }
    };

    private final MaintenanceCallback checkCallback = new MaintenanceCallback() {
        @Override
        public void onResult(boolean inMaintenance) {
            results.add("maintenance " + inMaintenance);
        }
    };

    private final Callable<Boolean> gotResult = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !results.isEmpty();
        }
    };

    private final Callable<Boolean> serviceStarted = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return shadowOf(app).peekNextStartedService() != null;
        }
    };

    /**
     * Records server-stop and confirm events in results.
     */
    private void listenServerStatus() {
        maintenance.setServerStatusListener(new ServerStatusListener() {
            @Override
            public void onReceiveServerStop() {
                results.add("server stop");
            }

            @Override
            public void onConfirmServerStop() {
                results.add("confirm stop");
            }
        });
    }

    /** 下次检测时间在 [min, min + 2 分钟) 内，返回启动服务的 Intent */
    private Intent assertCheckScheduled(long min) throws Exception {
        await(serviceStarted);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SystemMaintenanceService.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1 and fails the range check.
        long time = intent.getLongExtra("time", -1);
        assertTrue(String.valueOf(time), time >= min && time < min + 120000);
        return intent;
    }

    private String text(String id) {
        return ((TextView) findView(id)).getText().toString();
    }

    /** 登录并等到自动登录的用户信息请求已到服务端（其回调仍在暂停的主线程里） */
    private void loginUntilUserInfoAsked() throws Exception {
        int asked = server.requestCount(USER_INFO);
        LoginServiceProvider.getLoginService().login(game, loginCallback, null);
        // Waits in real time, for up to 10 s, without running the main looper, so the login's
        // callbacks stay queued while the test changes server state.
        long end = System.nanoTime() + 10_000_000_000L;
        while (server.requestCount(USER_INFO) == asked) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void loginStartsPeriodicCheckThatShowsMaintenance() throws Exception {
        initSdk();
        Activity play = Robolectric.buildActivity(Activity.class).setup().get();
        String uuid = loginUser("玩家");
        listenServerStatus();

        // Logs in from a separate activity, which the maintenance button later finishes.
        LoginServiceProvider.getLoginService().login(play, loginCallback, null);
        await(gotResult);
        assertEquals("success " + uuid, results.remove(0));
        // Login schedules the first check five minutes ahead.
        Intent intent = assertCheckScheduled(5 * 60 * 1000L);
        assertFalse(maintenance.isMaintaining());
        // Starting SystemMaintenanceService makes isMaintaining true; destroying it below makes it
        // false again.
        ServiceController<SystemMaintenanceService> service =
                Robolectric.buildService(SystemMaintenanceService.class, intent).create().startCommand(0, 1);
        assertTrue(maintenance.isMaintaining());

        server.setMaintenance("停服维护", "<b>服务器升级</b>至10点");
        // Advancing the main looper by the scheduled delay runs the check, which now finds
        // maintenance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(intent.getLongExtra("time", 0)));
        await(gotResult);
        assertEquals("停服维护", text("maintainTitleTv"));
        // The notice shows the content with its HTML tags removed.
        assertEquals("服务器升级至10点", text("maintainContentTv"));
        assertEquals("[server stop]", results.toString());
        // Finding maintenance also stops the check service.
        assertEquals(SystemMaintenanceService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(maintenance.isMaintaining());

        // Confirming the notice finishes the activity without adding confirm stop to results.
        click(findView("maintainBtn"));
        assertTrue(play.isFinishing());
        assertEquals("[server stop]", results.toString());
    }

    @Test
    public void authorizeShowsMaintenanceOrLockOrFails() throws Exception {
        initSdk();
        listenServerStatus();
        loginUser("维护中");
        server.setMaintenance("维护公告", "<i>稍后</i>再来");
        // Maintenance found during login shows the notice and reports server stop, and the login
        // callback is not called.
        LoginServiceProvider.getLoginService().login(game, loginCallback, null);
        await(gotResult);
        assertEquals("维护公告", text("maintainTitleTv"));
        assertEquals("稍后再来", text("maintainContentTv"));
        assertEquals("[server stop]", results.toString());
        results.clear();

        server.clearMaintenance();
        server.lockUser(loginUser("封号"), "账号已被封禁");
        LoginServiceProvider.getLoginService().login(game, loginCallback, null);
        TextView content = awaitView("tv_account_user_locked_content");
        assertEquals("账号已被封禁", content.getText().toString());
        assertEquals("系统提示", text("tv_account_user_locked_title"));
        // The lock dialog holds the result back until its positive button is pressed, which fails
        // the login with 14 and closes the dialog.
        assertTrue(results.isEmpty());
        click(findView("btn_account_user_locked_positive"));
        assertEquals("[fail 14]", results.toString());
        assertNull(findView("tv_account_user_locked_content"));
        results.clear();

        String uuid = loginUser("会话失效");
        loginUntilUserInfoAsked();
        // Invalidating the session mid-login ends it with 18.
        server.invalidateSession(uuid);
        await(gotResult);
        assertEquals("[fail 18]", results.toString());
        results.clear();

        loginUser("无服务");
        loginUntilUserInfoAsked();
        // A failing server mid-login ends it with 17, and the CONTROLLER request is never made.
        server.setFailing(true);
        await(gotResult);
        assertEquals("[fail 17]", results.toString());
        assertEquals(0, server.requestCount(CONTROLLER));
    }

    @Test
    public void checkMaintenanceAnswersAndSchedulesWhenAskedOrFailed() throws Exception {
        initSdk();
        listenServerStatus();
        // Without the flag, the check only answers: three more minutes of main-looper time add no
        // result.
        maintenance.checkMaintenance(false, checkCallback);
        await(gotResult);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("[maintenance false]", results.toString());
        results.clear();

        // With the flag, it also asks the server for the next check time once and schedules the
        // service five minutes ahead.
        maintenance.checkMaintenance(true, checkCallback);
        await(gotResult);
        assertEquals("[maintenance false]", results.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertCheckScheduled(5 * 60 * 1000L);
        assertEquals(1, server.requestCount(NEXT_TIME));
        results.clear();

        // A failed check still answers false and shows no notice, and the schedule falls back to
        // 15 minutes.
        server.setFailing(true);
        maintenance.checkMaintenance(false, checkCallback);
        await(gotResult);
        assertEquals("[maintenance false]", results.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertCheckScheduled(15 * 60 * 1000L);
        assertNull(findView("maintainTitleTv"));
        results.clear();

        server.setFailing(false);
        server.setMaintenance("停服", "维护中");
        // With a fresh activity on top, the check's answer is recorded before the server-stop
        // event.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        maintenance.checkMaintenance(false, checkCallback);
        await(gotResult);
        assertEquals("[maintenance true, server stop]", results.toString());
        assertEquals("停服", text("maintainTitleTv"));
    }
}
