/*
 * Drives one BrowserActivity through Robolectric from typing an address to closing the screen. It
 * submits the field with the Go action, feeds a progress value through the WebView's chrome
 * client, taps the menu to open the page in another app, then taps back twice. All steps share one
 * activity, so each check relies on state that earlier steps left behind, such as the last loaded
 * URL that the outside Intent must carry.
 */
package robust.dev.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import jmb.ground.lyrics.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void loadsTheTypedAddressShowsProgressGoesBackAndOpensOutside() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.text.setText("example.org/lyrics");
        activity.text.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.org/lyrics", shadowOf(activity.webView).getLastLoadedUrl());

        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 60);
        assertEquals(60, activity.progress.getProgress());

        activity.menu.performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.org/lyrics", outside.getDataString());

        // Runs any tasks the earlier taps posted to the main looper before the back button is
        // tested.
        shadowOf(Looper.getMainLooper()).idle();
        // With history, back goes back one page and keeps the activity open; without history, the
        // same tap finishes the activity.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.back.performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.webView).setCanGoBack(false);
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
