/*
 * Checks TestActivity's staged web flow and FakeActivity's toasts without a server. TestActivity
 * shows and loads the configured URL. After step1 it injects its script once the youtubeDelay has
 * passed, then calls download on the page after a second delay, and startDownload toasts the link
 * it is given. FakeActivity toasts loading on search. Once a SongListEvent posted through
 * ActivityTracker fills its list, tapping a row toasts a general error.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.rows;
import static jmb.ground.lyrics.TestSupport.startMain;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.general.AppInitModel;
import robust.shared.SongModel;
import unnamed.ActivityTracker;
import unnamed.AppUtils;
import unnamed.SongListEvent;

@RunWith(AppTestRunner.class)
public class TestAndFakeActivityTest {
    @Test
    public void testScreenLoadsThePageThenTheScriptAndShowsTheLink() {
        AppUtils.config = new AppInitModel();
        AppUtils.config.yt1sDownloadUrl = "http://127.0.0.1:9/convert";
        // Each idleFor below advances the looper by exactly this 500 ms delay, so one step of the
        // flow shows per advance.
        AppUtils.config.youtubeDelay = 500;
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("http://127.0.0.1:9/convert", activity.text.getText().toString());
        assertEquals("http://127.0.0.1:9/convert", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.sourceScript.contains("Android.startDownload"));

        activity.step1(activity.text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The "javascript:" prefix runs the stored script in the loaded page instead of navigating
        // away.
        assertEquals("javascript:" + activity.sourceScript, shadowOf(activity.webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:download('U66ixhdbxEI')", shadowOf(activity.webView).getLastLoadedUrl());

        // Called directly, the way the page calls back through the Android.startDownload bridge
        // that the script contains.
        activity.startDownload("http://127.0.0.1:9/link?id=U66ixhdbxEI");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:9/link?id=U66ixhdbxEI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fakeScreenShowsLoadingListsEventsAndErrsOnTap() {
        // The app's home screen is the one its toasts come from.
        startMain(null);
        FakeActivity activity = Robolectric.buildActivity(FakeActivity.class).setup().get();
        activity.search.performClick();
        assertEquals(activity.getString(R.string.loading), ShadowToast.getTextOfLatestToast());

        SongModel song = new SongModel();
        song.title = "Luna Park - Rain";
        // The posted event reaches the open FakeActivity, whose list then holds the single row
        // tapped next.
        ActivityTracker.post(new SongListEvent(Arrays.asList(song), null));
        rows(activity.recycle).get(0).performClick();
        assertEquals(activity.getString(R.string.msgGenErr), ShadowToast.getTextOfLatestToast());
    }
}
