/*
 * Tests reaching MetaApp through MetaGateway and the MetaRouter from MetaModules. Methods run in
 * name order, so the a_ test runs against a reset host with nothing installed. The later tests
 * install MetaApp through startWithMetaApp. The first test checks that every call is refused
 * without MetaApp. The others check that, with MetaApp present, calls reach MetaAppHost in order
 * with the expected arguments, and that the jump intent carries a checksummed content URI.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.meta.android.mpg.foundation.internal.Checksums;
import com.meta.android.mpg.mix.launch.MetaGateway;
import com.meta.android.mpg.mix.launch.MetaRouter;
import com.meta.android.mpg.mix.launch.MetaModules;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.stub.MetaAppHost;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * 经网关与模块路由到达 MetaApp。安装标志与找到的宿主 Context 是静态的，本类的测试共享：
 * 没有 MetaApp 的用例按名称排在最前
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MetaGatewayTest extends SdkTestBase {

    /**
     * Same start-up as MetaAppLoginTest but without answerLogin; the install flag is polled
     * because it may not be set when init returns.
     */
    private void startWithMetaApp() throws Exception {
        MetaAppHost.reset();
        MetaAppHost.install(app);
        initSdk();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MetaSdk.getGateway().isMetaAppInstalled();
            }
        });
    }

    @Test
    public void a_withoutMetaAppNothingIsReached() {
        // Reset without install, so every gateway and router call returns false, 0 or null, no
        // Activity starts and MetaAppHost records no calls.
        MetaAppHost.reset();
        initSdk();
        MetaRouter router = MetaModules.getRouter();

        assertFalse(MetaSdk.getGateway().goToMetaApp(game));
        assertFalse(MetaSdk.getGateway().goToMetaApp(game, "1", "x"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(router.goHome());
        assertFalse(router.sendBroadcast(new Intent("x")));
        assertFalse(router.login());
        assertFalse(router.refreshUserInfo());
        assertEquals(0, router.getVersionCode());
        assertNull(router.getVersionName());
        assertTrue(MetaAppHost.getCalls().isEmpty());
    }

    @Test
    public void b_gameReachesMetaAppThroughGatewayAndRouter() throws Exception {
        startWithMetaApp();
        MetaGateway gateway = MetaSdk.getGateway();
        // MetaApp is installed into the test application itself, so the installed package is the
        // app's own and no download is needed.
        assertTrue(gateway.isInside());
        assertEquals(app.getPackageName(), gateway.getInstalledPackage());
        assertFalse(gateway.isNeedDownload());

        assertTrue(gateway.goToMetaApp(game));
        // Only the component class name is compared, and the expected value is relative, beginning
        // with a dot.
        assertEquals(".sdk.entry.MetaEntryActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // openDownloadPage starts an ACTION_VIEW intent on the download URL even though MetaApp is
        // installed.
        gateway.openDownloadPage(game);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.download.example/apiserv/api/deliveryTest/ABTest?id=SDK", download.getDataString());

        // The float view and a user are set before the router calls; refreshUserInfo is later
        // checked to have received MetaAppHost.getUserInfo().
        MetaAppHost.showFloatView(game);
        MetaAppHost.setUser("u1", "s1", "name", "icon");
        MetaRouter router = MetaModules.getRouter();
        Intent broadcast = new Intent("game.event");
        assertTrue(router.goHome());
        assertTrue(router.sendBroadcast(broadcast));
        assertTrue(router.login());
        assertTrue(router.refreshUserInfo());
        // MetaAppHost records calls in order; router.login arrives as gotoLogin with the app key
        // as its only argument.
        assertEquals(Arrays.asList("goHome", "sendBroadcast", "gotoLogin", "refreshUserInfo"), MetaAppHost.getCalls());
        assertSame(app, MetaAppHost.getArgs("goHome").get(0));
        assertSame(broadcast, MetaAppHost.getArgs("sendBroadcast").get(0));
        assertEquals(Collections.singletonList(APP_KEY), MetaAppHost.getArgs("gotoLogin"));
        assertEquals(MetaAppHost.getUserInfo(), MetaAppHost.getArgs("refreshUserInfo").get(0));
        // With MetaApp installed, the version values are 2060000 and "2.6.0", where the a_ test
        // saw 0 and null.
        assertEquals(2060000, router.getVersionCode());
        assertEquals("2.6.0", router.getVersionName());
    }

    @Test
    public void c_jumpIntentCarriesChecksummedMessage() throws Exception {
        startWithMetaApp();

        // The extra holds "=", "&" and a space, so the test checks that it survives encoding into
        // the content URI's query and decodes back unchanged.
        assertTrue(MetaSdk.getGateway().goToMetaApp(game, "3", "room=1&a b"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        int sdkVersion = intent.getIntExtra("_metaMsg_sdkVersion", 0);
        String content = intent.getStringExtra("_metaMsg_content");
        assertTrue(sdkVersion > 0);
        assertEquals(app.getPackageName(), intent.getStringExtra("_metaMsg_appPackage"));
        assertEquals(APP_KEY, intent.getStringExtra("_metaMsg_appKey"));
        // The checksum is recomputed from sdkVersion, package, app key and content in that order,
        // so the intent's four fields must match exactly what was hashed.
        assertEquals(Checksums.compute(sdkVersion, app.getPackageName(), APP_KEY, content),
                intent.getStringExtra("_metaMsg_checksum"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Uri uri = Uri.parse(content);
        assertEquals("MetaApp", uri.getScheme());
        assertEquals("sendReq", uri.getAuthority());
        assertEquals(APP_KEY, uri.getQueryParameter("appKey"));
        assertEquals("3", uri.getQueryParameter("type"));
        assertEquals("room=1&a b", uri.getQueryParameter("extra"));

        // 无参数的跳转：type 0，没有 extra
        assertTrue(MetaSdk.getGateway().goToMetaApp(game));
        uri = Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("_metaMsg_content"));
        assertEquals("0", uri.getQueryParameter("type"));
        assertNull(uri.getQueryParameter("extra"));
    }
}
