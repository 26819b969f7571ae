/*
 * Checks one initSdk call: the initializer turns initialized, AppHolder keeps the app key, and the
 * gateway reports the app's own package. It also checks that an Activity set up afterwards becomes
 * the lifecycle manager's top Activity.
 */
package com.meta.android.mpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meta.android.mpg.initialize.MetaInitializer;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MetaInitializerTest extends SdkTestBase {

    @Test
    public void initStartsSdkAndGateway() {
        assertFalse(MetaInitializer.getInstance().isInitialized());

        initSdk();

        assertTrue(MetaInitializer.getInstance().isInitialized());
        assertEquals(APP_KEY, AppHolder.getInstance().getAppKey());
        assertEquals(app.getPackageName(), MetaSdk.getGateway().getInstalledPackage());
        // The Activity is created after init and is the newest, so it must be the top one.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(next, ActivityLifecycleManager.getInstance().getTopActivity());
    }
}
