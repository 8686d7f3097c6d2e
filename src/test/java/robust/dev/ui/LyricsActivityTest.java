/*
 * Drives the lyrics activity under Robolectric against a stub HTTP server that is started before
 * each test and stopped after it. A test types a query through search and then calls toastAfter,
 * which waits until the server has counted the expected number of search requests and the loading
 * view is gone before it reads the latest toast. Only after that wait are the list rows and toasts
 * checked. The setup writes the privacy URL and the ad retry settings into the shared
 * AppUtils.config before it builds the activity. Later assertions on the privacy link and on retry
 * timing depend on those values. Stopping the server in the middle of a test is how the error
 * branches are reached.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.rows;
import static jmb.ground.lyrics.TestSupport.startServer;
import static jmb.ground.lyrics.TestSupport.text;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.applovin.mediation.ads.MaxAdView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import stubs.server.StubServer;
import unnamed.AppUtils;

@RunWith(AppTestRunner.class)
public class LyricsActivityTest {
    StubServer server;
    LyricsActivity activity;

    @Before
    public void start() throws Exception {
        server = startServer();
        AppUtils.config.privacyPolicyUrl = "https://example.org/privacy";
        // Two retries with a 5000 ms delay: the banner test expects three loads in all and a 5000
        // ms gap between the last two.
        AppUtils.config.adsFailTryCount = 2;
        AppUtils.config.adsFailTryDelayMillis = 5000;
        activity = Robolectric.buildActivity(LyricsActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Idling after setText runs any text-change work queued on the main looper before the click
     * starts the search.
     */
    void search(String text) {
        activity.text.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        activity.search.performClick();
    }

    String toastAfter(int searches) {
        // Both conditions are needed because the request is counted before its response is
        // handled; reading the toast earlier could return the one from the previous search.
        idleUntil(() -> server.count("/lyrics/search") == searches && activity.loading.getVisibility() == View.GONE);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void searchShowsRowsNoResultOrError() {
        // Whitespace-only input sets an error on the field and sends nothing, so the request count
        // stays 0.
        search("  ");
        assertEquals(activity.getString(R.string.searchTextEmpty), activity.text.getError().toString());
        assertEquals(0, server.count("/lyrics/search"));

        // The loading view shows at once on click, and the surrounding spaces are trimmed, since
        // the recorded request carries q=Rain.
        search(" Rain ");
        assertEquals(View.VISIBLE, activity.loading.getVisibility());
        assertEquals(View.GONE, activity.recycle.getVisibility());
        toastAfter(1);
        assertTrue(server.requests.contains("/lyrics/search?q=Rain"));
        assertEquals(View.VISIBLE, activity.recycle.getVisibility());
        assertEquals("1. Luna Park - Rain", text(rows(activity.recycle).get(0), R.id.title));

        // This is the second search, so the wait is for a count of 2; an empty result is reported
        // as a toast rather than an empty list.
        search("no such song");
        assertEquals(activity.getString(R.string.searchResultEmpty), toastAfter(2));
        server.stop();
        search("rain");
        // A stopped server records no request, so the wait is on the generic error toast instead
        // of a request count.
        idleUntil(() -> activity.getString(R.string.msgGenErr).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTapShowsTheLyricsToShare() {
        search("Luna Park - Rain");
        toastAfter(1);
        // The tap shows the progress dialog straight away; once it hides, the latest dialog is the
        // lyrics dialog.
        rows(activity.recycle).get(0).performClick();
        assertTrue(activity.progressDialog.isShowing());
        idleUntil(() -> !activity.progressDialog.isShowing());
        AlertDialog lyrics = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is split on runs of newlines, and element 1 must be the first lyric line,
        // with element 0 being the text before the first break.
        assertEquals("rain, na na na", ((TextView) lyrics.findViewById(android.R.id.message)).getText().toString().split("\n+")[1]);
        lyrics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("Luna Park - Rain", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Rain"));
        // The shared text begins with the title and must contain no paragraph tags from the lyrics
        // markup.
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains("<p>"));

        // Song s84 is found by its title, but tapping it ends in the empty-result toast instead of
        // a lyrics dialog.
        search(server.song("s84").title);
        toastAfter(2);
        rows(activity.recycle).get(0).performClick();
        idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.searchResultEmpty), ShadowToast.getTextOfLatestToast());

        // The row loaded earlier is tapped again with the server down, so the lyrics request fails
        // and the generic error toast appears.
        server.stop();
        rows(activity.recycle).get(0).performClick();
        idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.msgGenErr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuShowsAboutAndOpensPrivacy() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnAbout));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.aboutApp), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnPrivacy));
        assertEquals("https://example.org/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedInterstitialIsRetriedWithAGrowingDelay() {
        // The time of each new load, stepping the clock 100 ms at a time.
        long[] loadedAt = new long[5];
        // loadCount may already be above 0 after setup, so counting starts from its current value,
        // and each rise stores the uptime at index loads-1.
        for (int loads = activity.interstitialAd.loadCount; loads < 5; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (activity.interstitialAd.loadCount > loads) {
                loads = activity.interstitialAd.loadCount;
                loadedAt[loads - 1] = android.os.SystemClock.uptimeMillis();
            }
        }
        // Gaps of 4000, 8000 and 16000 ms show that each retry delay doubles; the 100 ms tolerance
        // matches the clock step.
        assertEquals(4000, loadedAt[2] - loadedAt[1], 100);
        assertEquals(8000, loadedAt[3] - loadedAt[2], 100);
        assertEquals(16000, loadedAt[4] - loadedAt[3], 100);
    }

    @Test
    public void failedBannersAreRetriedAtMostTheConfiguredTimes() {
        // The banner view is the first child of the ads holder.
        MaxAdView banner = (MaxAdView) ((android.view.ViewGroup) activity.findViewById(R.id.adsHolder)).getChildAt(0);
        long[] loadedAt = new long[3];
        // 600 steps of 100 ms advance the clock by 60 s, far beyond the 5000 ms retry delay, so
        // any extra retry would show up in loadCount.
        for (int loads = banner.loadCount, steps = 0; steps < 600; steps++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (banner.loadCount > loads) {
                loads = banner.loadCount;
                loadedAt[loads - 1] = android.os.SystemClock.uptimeMillis();
            }
        }
        // One first load plus adsFailTryCount = 2 retries gives 3, and no further load follows.
        assertEquals(3, banner.loadCount);
        assertEquals(5000, loadedAt[2] - loadedAt[1], 100);

        // A search changes the stored KEY_INT_COUNT: from 0 it becomes 5, otherwise it grows by
        // one, for example 7 becomes 8.
        int count = AppUtils.getPrefs().getInt("KEY_INT_COUNT", 0);
        search("rain");
        assertEquals(count == 0 ? 5 : count + 1, AppUtils.getPrefs().getInt("KEY_INT_COUNT", 0));
    }
}
