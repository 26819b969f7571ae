/*
 * Tests real-name authentication as a game calls it through RealNameProvider and as a step inside
 * login. The test class is itself both callbacks, so real-name results and login outcomes land in
 * the got list. next() waits for and returns those entries one at a time, advancing the seen
 * index. Helpers start the Activity the SDK launched, fill the real-name form and wait for its
 * dialogs. needRealName builds controller JSON to exercise ControllerBean parsing directly. Most
 * tests call initSdk and loginUser first, so a user is already saved when the provider runs.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meta.android.mpg.account.bean.ControllerBean;
import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.ui.activity.MpgWebActivity;
import com.meta.android.mpg.account.internal.ui.dialog.MpgDialogActivity;
import com.meta.android.mpg.account.internal.ui.login.LoginServiceProvider;
import com.meta.android.mpg.account.internal.ui.realname.RealNameActivity;
import com.meta.android.mpg.account.internal.ui.realname.RealNameProviderFactory;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.mix.service.RealNameProvider;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.stub.MetaAppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 实名认证：游戏调用 RealNameProviderFactory.getProvider()，登录中的实名步骤
 */
public class RealNameTest extends SdkTestBase implements RealNameAuthenticationCallback, LoginCallback {

    /**
     * An 18-character number that passes the local check; the tests also use a 14-character one
     * that is refused and a 15-character one that is accepted.
     */
    private static final String ID = "11010519491231002X";
    /**
     * Request counts on these paths show whether real-name detail and the controller config were
     * fetched or served from cache.
     */
    private static final String DETAIL = "apiserv/realnameauth/front/v1/detail";
    private static final String CONTROL = "apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency";

    private final RealNameProvider provider = RealNameProviderFactory.getProvider();
    /**
     * got keeps results in arrival order; seen is the index next() returns next, so each result
     * must be consumed in order.
     */
    private final List<Object> got = new ArrayList<>();
    private int seen;

    @Test
    public void gameRunsRealNameAuthentication() throws Exception {
        initSdk();
        String uuid = loginUser("玩家");
        provider.realNameAuthentication(game, false, this);
        // started asserts that the launched Activity is RealNameActivity and builds it from that
        // Intent.
        Activity screen = started(RealNameActivity.class);
        assertEquals("开始认证", ((TextView) view(screen, "tvStartIdentifyCertification")).getText().toString());

        confirm(screen, "张三", ID);
        // The success dialog is shown but got is still empty: the result is handed back only when
        // the dialog is confirmed.
        assertEquals("实名认证成功", awaitSuccessDialogText());
        assertTrue(got.isEmpty());
        click(findView("tvRealNameConfirm"));

        // Confirming returns 200 and finishes the screen, stores the number on the server and
        // marks UserManager. The last broadcast's action is the app key followed by
        // _META_REAL_NAME_UPDATE.
        assertEquals(200, code(next()));
        assertTrue(screen.isFinishing());
        assertEquals(ID, server.getCardNo(uuid));
        assertTrue(UserManager.getInstance().isRealNameState());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(APP_KEY + "_META_REAL_NAME_UPDATE", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void realNameScreenChecksInputAndHandsBackOutcomes() throws Exception {
        initSdk();
        String uuid = loginUser("玩家");
        provider.realNameAuthentication(game, false, this);
        Activity screen = started(RealNameActivity.class);

        // Each invalid input only shows a toast, with no confirm dialog: an empty name, a
        // one-character name, a 14-character number.
        fill(screen, "", ID);
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        fill(screen, "张", ID);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        fill(screen, "张三", "11010519491231");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(findView("tvRealNameConfirm"));

        // 2 个字的姓名与 15 位号码可提交；取消则不提交
        fill(screen, "张三", "110105491231002");
        // Cancel closes the confirm dialog without any saveAuth request.
        assertEquals("取消", text("tvRealNameCancel"));
        assertEquals("确定", text("tvRealNameConfirm"));
        click(findView("tvRealNameCancel"));
        // Idle so the dialog's dismissal is applied before checking that it is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findView("tvRealNameConfirm"));
        assertEquals(0, server.requestCount("apiserv/realnameauth/front/v1/saveAuth"));

        // 15 个字符的姓名过了本地检查，服务端拒绝
        confirm(screen, "Abcdefghijklmno", ID);
        assertEquals(9, code(next()));
        assertEquals("实名认证失败，请核对后重试", ShadowToast.getTextOfLatestToast());
        assertNull(server.getCardNo(uuid));
        assertFalse(screen.isFinishing());

        // Each link opens MpgWebActivity with its own title and URL.
        click(view(screen, "tvIdentifyWhatIs"));
        assertWebPage("什么是身份信息", "https://webcdn.sdk-docs.example/app/explain/certificationsteps/index.html");
        click(view(screen, "tvIdentifyNeedKnowledge"));
        assertWebPage("实名认证须知", "http://webcdn.sdk-agreement.example/app/userAgreement/certification.html");

        // Leaving the screen with its back button returns code 10 and finishes it.
        click(view(screen, "ibBack"));
        assertEquals(10, code(next()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void visitorCheckShowsVisitorDialogOrScreen() throws Exception {
        initSdk();
        String uuid = loginUser("游客");
        server.setVisitor(uuid, true);
        // With the second argument true, a visitor gets MpgDialogActivity; the same call after
        // clearing visitor status gets RealNameActivity instead.
        provider.realNameAuthentication(game, true, this);
        started(MpgDialogActivity.class);
        assertEquals("游客提示", text("titleTv"));
        assertEquals("您当前是游客身份，登录MetaApp后才能继续游戏", text("hintTv"));
        assertEquals("退出游戏", text("leftBtn"));
        assertEquals("登录MetaApp", text("rightBtn"));

        server.setVisitor(uuid, false);
        provider.realNameAuthentication(game, true, this);
        started(RealNameActivity.class);
    }

    @Test
    public void submitAndQueryAnswerFromServerAndCache() throws Exception {
        initSdk();
        loginUser("玩家");
        // The first query goes to the server: 200 but not verified, one detail request.
        provider.queryRealName(true, this);
        RealNameResult unverified = (RealNameResult) next();
        assertEquals(200, unverified.getReturnCode());
        assertFalse(provider.isRealNameSuccess(unverified));
        assertEquals(1, server.requestCount(DETAIL));

        // An empty number gives 5, a Latin name gives 9, then a valid pair succeeds and
        // UserManager is marked real-name.
        provider.submitRealName("张三", "", this);
        assertEquals(5, code(next()));
        provider.submitRealName("Tom", ID, this);
        assertEquals(9, code(next()));
        provider.submitRealName("张三", ID, this);
        RealNameResult saved = (RealNameResult) next();
        assertTrue(provider.isRealNameSuccess(saved));
        assertTrue(UserManager.getInstance().isRealNameState());

        // 缓存里是最近一次 200 的应答，不再请求
        provider.queryRealName(true, this);
        // verifyStatus 1 without a second detail request means the cached answer now reflects the
        // successful submit.
        assertEquals(1, ((RealNameResult) next()).getAuthInfo().getVerifyStatus());
        assertEquals(1, server.requestCount(DETAIL));

        // 已实名再提交回 500，也算成功
        provider.submitRealName("张三", ID, this);
        RealNameResult again = (RealNameResult) next();
        assertEquals(500, again.getReturnCode());
        assertTrue(provider.isRealNameSuccess(again));
        // isRealNameSuccess returns false for a 9 result and for null without throwing.
        assertFalse(provider.isRealNameSuccess(new RealNameResult(9, "")));
        assertFalse(provider.isRealNameSuccess(null));

        // 换了用户：不用上个用户的缓存，问服务端
        loginUser("玩家二");
        provider.queryRealName(true, this);
        assertEquals(0, ((RealNameResult) next()).getAuthInfo().getVerifyStatus());
        assertEquals(2, server.requestCount(DETAIL));

        // With the server set failing, queryRealName(false) hands back code 4.
        server.setFailing(true);
        provider.queryRealName(false, this);
        assertEquals(4, code(next()));
    }

    @Test
    public void controllerConfigDecidesRealNameStep() {
        initSdk();
        // The step is needed only when code is 200, the key is key_lock_real_name_biz_2 and isHit
        // is 1, unless the white list holds the app key as a whole entry.
        assertTrue(needRealName(200, "key_lock_real_name_biz_2", 1, "other"));
        assertFalse(needRealName(200, "key_lock_real_name_biz_2", 1, "other," + APP_KEY));
        assertFalse(needRealName(200, "key_lock_real_name_biz_2", 0, "other"));
        assertFalse(needRealName(200, "key_other", 1, "other"));
        assertFalse(needRealName(500, "key_lock_real_name_biz_2", 1, "other"));
        // 缺白名单、缺 params 或 results 不崩溃；白名单里的 key 整个比较
        assertTrue(needRealName(200, "key_lock_real_name_biz_2", 1, null));
        // The entry holds the app key only as a prefix, so it is a different key and the step is
        // still needed.
        assertTrue(needRealName(200, "key_lock_real_name_biz_2", 1, "other," + APP_KEY + "-2"));
        // With no params the step is still needed; with no results it is not.
        assertTrue(needRealName("{returnCode:200,data:{results:[{key:'key_lock_real_name_biz_2',isHit:1}]}}"));
        assertFalse(needRealName("{returnCode:200,data:{}}"));
    }

    @Test
    public void loginAsksUnverifiedUserForRealName() throws Exception {
        initSdk();
        String uuid = loginUser("玩家");
        server.setRealNameControl(1, "1", "");
        // Real-name control is on and the saved user is unverified, so login opens the real-name
        // dialog instead of completing.
        login();
        started(MpgDialogActivity.class);
        assertEquals("实名认证提示", text("titleTv"));
        assertEquals("活动详情", text("detailTitleTv"));
        assertEquals("实名认证须知", text("detailContentTv"));
        assertEquals("玩其他游戏", text("leftBtn"));
        assertEquals("完善实名信息", text("rightBtn"));
        // The left button fails the login with 19.
        click(findView("leftBtn"));
        assertEquals("fail 19", next());

        login();
        started(MpgDialogActivity.class);
        // The right button opens RealNameActivity; after a successful submit, closing the success
        // dialog resumes the login for the same uuid.
        click(findView("rightBtn"));
        Activity screen = started(RealNameActivity.class);
        confirm(screen, "张三", ID);
        awaitSuccessDialogText();
        // 用返回键关掉成功弹窗，同样回到登录
        ((DialogFragment) screen.getFragmentManager().findFragmentByTag("CommonDialog")).getDialog().onBackPressed();
        assertEquals("ok " + uuid, next());
        assertTrue(screen.isFinishing());

        // 之后的登录跳过实名步骤
        int asked = server.requestCount(CONTROL);
        login();
        assertEquals("ok " + uuid, next());
        assertEquals(asked, server.requestCount(CONTROL));
        assertNull(shadowOf(app).getNextStartedActivity());
        closeWelcome();
    }

    @Test
    public void loginSendsVisitorToMetaAppAndSkipsWhiteList() throws Exception {
        initSdk();
        String visitor = loginUser("游客");
        server.setVisitor(visitor, true);
        server.setRealNameControl(1, "1", "");
        // The visitor dialog's left button fails the login with 20.
        login();
        started(MpgDialogActivity.class);
        click(findView("leftBtn"));
        assertEquals("fail 20", next());

        // 登录 MetaApp 后回到游戏，以 MetaApp 的已实名用户继续
        String member = server.createUser("会员", null);
        server.setRealName(member, "李四", ID);
        MetaAppHost.reset();
        MetaAppHost.setUser(member, server.newSession(member), "会员", server.getUserIcon(member));
        MetaAppHost.answerLogin(app);
        MetaAppHost.showFloatView(game);
        login();
        started(MpgDialogActivity.class);
        click(findView("rightBtn"));
        // The right button calls gotoLogin with the app key; idling alone delivers no callback, so
        // got has not grown past seen.
        assertEquals(APP_KEY, MetaAppHost.getArgs("gotoLogin").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, got.size());
        // Setting up a new Activity brings the game back to the front; only then does login
        // succeed, as the MetaApp member.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("ok " + member, next());

        // 白名单里的游戏不查游客与实名
        server.setRealNameControl(1, "1", "other," + APP_KEY);
        server.setVisitor(member, true);
        login();
        assertEquals("ok " + member, next());
        assertNull(shadowOf(app).getNextStartedActivity());
        closeWelcome();
    }

    // ---------------- 游戏的回调 ----------------

    @Override
    public void realNameAuthenticationResult(RealNameResult realNameResult) {
        got.add(realNameResult);
    }

    @Override
    public void loginSuccess(String uid, String cpsid, String username, String usericon) {
        got.add("ok " + uid);
    }

    @Override
    public void loginFail(int code, String msg) {
        got.add("fail " + code);
    }

    // ---------------- 小工具 ----------------

    private void login() {
        // No FinishListener; outcomes arrive through this class as "ok uid" or "fail code".
        LoginServiceProvider.getLoginService().login(game, this, null);
    }

    /**
     * 欢迎回来的提示 2 秒后自己关闭
     */
    private void closeWelcome() {
        // Idling for two seconds of looper time, not real time, runs the delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(findView("contentTv"));
    }

    /**
     * Waits until got has an entry past seen and returns it while moving seen on; an entry already
     * read is never returned again, and the test fails at the await timeout.
     */
    private Object next() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() > seen;
            }
        });
        return got.get(seen++);
    }

    private static int code(Object result) {
        return ((RealNameResult) result).getReturnCode();
    }

    /**
     * Waits for any started Activity, takes it off the queue, asserts its class and builds it with
     * that Intent so its extras reach the Activity.
     */
    private <T extends Activity> T started(Class<T> type) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Looks only inside one Activity's layout, unlike findView, which searches SDK windows.
     */
    private <T extends android.view.View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(app, name));
    }

    private String text(String name) {
        return ((TextView) findView(name)).getText().toString();
    }

    /**
     * Fills both fields and taps start, then idles so the toast or confirm dialog is in place
     * before the caller checks.
     */
    private void fill(Activity screen, String name, String cardNo) {
        ((EditText) view(screen, "etIdentifyRealName")).setText(name);
        ((EditText) view(screen, "etIdentifyNumber")).setText(cardNo);
        click(view(screen, "tvStartIdentifyCertification"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm(Activity screen, String name, String cardNo) {
        fill(screen, name, cardNo);
        // The confirm dialog must exist after fill, otherwise findView returns null and the click
        // throws.
        click(findView("tvRealNameConfirm"));
    }

    /**
     * 等成功弹窗（有确定、无取消）出现，返回它的文字
     */
    private String awaitSuccessDialogText() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success dialog is told apart from the confirm dialog by having a confirm
                // view but no cancel view.
                return findView("tvRealNameCancel") == null && findView("tvRealNameConfirm") != null;
            }
        });
        // The message is read as the first child of the confirm button's parent.
        return ((TextView) ((ViewGroup) findView("tvRealNameConfirm").getParent()).getChildAt(0)).getText().toString();
    }

    private void assertWebPage(String title, String url) throws Exception {
        MpgWebActivity page = started(MpgWebActivity.class);
        assertEquals(title, page.getTitle().toString());
        // The WebView is taken as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Builds controller JSON with need_real_name '1' and adds white_list only when it is non-null.
     * For example, (200, k, 1, null) gives
     * {returnCode:200,data:{results:[{key:'k',isHit:1,params:{need_real_name:'1'}}]}}.
     */
    private static boolean needRealName(int code, String key, int isHit, String whiteList) {
        return needRealName("{returnCode:" + code + ",data:{results:[{key:'" + key + "',isHit:" + isHit
                + ",params:{need_real_name:'1'" + (whiteList == null ? "" : ",white_list:'" + whiteList + "'") + "}}]}}");
    }

    private static boolean needRealName(String json) {
        // Gson parses this single-quoted, unquoted-key JSON because fromJson reads leniently.
        return new Gson().fromJson(json, ControllerBean.class).isNeedRealName();
    }
}
