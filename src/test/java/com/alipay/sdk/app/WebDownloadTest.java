/*
 * Checks two things: a download started in the h web view opens its link through an ACTION_VIEW
 * intent in a new task, and FinishActivityRunnable finishes the activity it was given.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.widget.h;
import com.meta.android.mpg.SdkTestBase;

import org.junit.Test;

public class WebDownloadTest extends SdkTestBase {

    @Test
    public void downloadOpensOutsideAppAndRunnableFinishes() {
        // The WebView is the frame's only child, added in the h constructor.
        WebView web = (WebView) new h(game).getChildAt(0);
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/a.apk", "ua", "", "application/vnd.android.package-archive", 10);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a.apk"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Confirms the activity is not already finishing, so the check after run() means
        // something.
        assertFalse(game.isFinishing());
        new FinishActivityRunnable(game).run();
        assertTrue(game.isFinishing());
    }
}
