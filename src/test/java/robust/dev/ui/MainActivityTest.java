/*
 * Exercises the drawer-based main activity under Robolectric against a stub server, starting it
 * through TestSupport.startMain either plainly or with a shared intent. The static helpers content
 * and choose are shared with the popular and search fragment tests. content idles the main looper
 * before it reads the fragment in the content container, because a committed fragment transaction
 * only takes effect once queued work runs. choose passes a drawer menu item straight to the
 * activity's selection handler, and next pops the next activity the activity started. Several
 * values persist between activity starts within a test: the sign-in, the message dialog choice and
 * the AppUtils.config fields. The tests rely on that by starting the activity again partway
 * through.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.snackbarText;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import stubs.server.StubServer;
import unnamed.AppUtils;
import unnamed.FcmTokenProvider;
import unnamed.PushStore;

@RunWith(AppTestRunner.class)
public class MainActivityTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
        PushStore.setPushEnabled(false);
    }

    @After
    public void stop() {
        server.stop();
    }

    public static Fragment content(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static void choose(MainActivity activity, int itemId) {
        // The item is looked up in the drawer's own menu, so the id must belong to that menu or
        // findItem yields null.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(itemId));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // Runs the drawer's slide to its end: it moves as the views are drawn.
    static void settle(Activity activity) {
        // The 480x800 bitmap is only a drawing target; ten 100 ms steps give the drawer one second
        // of clock and ten draws to finish its slide.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
        }
    }

    @Test
    public void drawerSwitchesScreens() {
        // Search is the starting screen and its drawer item is checked; the version item's title
        // shows v1.41.
        MainActivity activity = startMain(null);
        assertTrue(content(activity) instanceof SearchFragment);
        assertTrue(activity.navigationView.getMenu().findItem(R.id.mnSearch).isChecked());
        assertEquals("v1.41", activity.navigationView.getMenu().findItem(R.id.mnVersion).getTitle().toString());

        choose(activity, R.id.mnPopular);
        Fragment popular = content(activity);
        assertTrue(popular instanceof PopularFragment);
        // Choosing the screen already shown keeps the same fragment instance instead of replacing
        // it.
        choose(activity, R.id.mnPopular);
        assertSame(popular, content(activity));
        choose(activity, R.id.mnLibrary);
        assertTrue(content(activity) instanceof LibraryFragment);
    }

    @Test
    public void linksLeaveTheApp() {
        // The link targets are written to the shared config before the activity starts, and the
        // drawer items open exactly these values.
        AppUtils.config.otherApps = "https://example.org/apps";
        AppUtils.config.facebook = "https://example.org/fb";
        AppUtils.config.blog = "https://example.org/blog";
        AppUtils.config.feedbackMail = "team@example.org";
        MainActivity activity = startMain(null);
        // Discards any activity started during startup, so each later next() call returns the
        // intent from the item just chosen.
        next(activity);

        choose(activity, R.id.mnOtherApps);
        assertEquals("https://example.org/apps", next(activity).getDataString());
        choose(activity, R.id.mnFacebook);
        assertEquals("https://example.org/fb", next(activity).getDataString());
        choose(activity, R.id.mnVersion);
        assertEquals("https://example.org/blog", next(activity).getDataString());
        choose(activity, R.id.mnRate);
        // The rate item opens the store page built from the app's package id, not a configured
        // value.
        assertEquals("https://play.google.com/store/apps/details?id=jmb.ground.lyrics", next(activity).getDataString());
        choose(activity, R.id.mnShare);
        Intent share = next(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share item sends plain text equal to AppUtils.getShareMessage().
        assertEquals(AppUtils.getShareMessage(), share.getStringExtra(Intent.EXTRA_TEXT));
        choose(activity, R.id.mnFeedback);
        Intent mail = next(activity);
        assertEquals("mailto:team@example.org", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The feedback mail is addressed with a mailto URI from the config, and its body carries
        // the OS version, app version 1.41 and phone details.
        assertTrue(body.contains("OS Version: ") && body.contains("App Version: 1.41") && body.contains("Phone : "));

        choose(activity, R.id.mnTwitter);
        // The mnTwitter item starts no activity, so next returns null.
        assertNull(next(activity));
    }

    @Test
    public void sharedLinksDownloadAndSearch() {
        // The subject 'Mavi Deniz - Yolla - Live' appears in the snackbar without its trailing ' -
        // Live', and the id s01 is taken from the v parameter while t is ignored.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=s01&t=30")
                .putExtra(Intent.EXTRA_SUBJECT, "Mavi Deniz - Yolla - Live");
        MainActivity activity = startMain(shared);
        assertEquals("Downloading Mavi Deniz - Yolla", snackbarText(activity));
        idleUntil(() -> server.count("/link") == 1);
        assertTrue(server.requests.contains("/link?source=SOURCE1&id=s01"));
        // The follow-up search only runs after one second of clock has passed, so the clock is
        // advanced before waiting; the query is lowercased, with spaces sent as '+'.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idleUntil(() -> server.count("/search") == 1);
        assertTrue(server.requests.contains("/search?source=SOURCE1&q=mavi+deniz+-+yolla"));

        // For a short link the id is the path segment, with the query ignored, and the quoted part
        // of the subject becomes the song name.
        activity.onNewIntent(new Intent().putExtra(Intent.EXTRA_TEXT, "https://youtu.be/s02?si=x1")
                .putExtra(Intent.EXTRA_SUBJECT, "Watch \"Luna Park - Rain\" on YouTube"));
        assertEquals("Downloading Luna Park - Rain", snackbarText(activity));
        idleUntil(() -> server.requests.contains("/link?source=SOURCE1&id=s02"));
        // A subject with a single quote mark yields no quoted name, so the name falls back to
        // youtube- plus the id.
        activity.onNewIntent(new Intent().putExtra(Intent.EXTRA_TEXT, "https://youtu.be/s03")
                .putExtra(Intent.EXTRA_SUBJECT, "Watch 12\" vinyl on YouTube"));
        assertEquals("Downloading youtube-s03", snackbarText(activity));

        // Plain text with no link is searched directly, again after a one-second delay.
        activity.onNewIntent(new Intent().putExtra(Intent.EXTRA_TEXT, "Selin Ay"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idleUntil(() -> server.requests.contains("/search?source=SOURCE1&q=selin+ay"));

        // createIntent with true switches the running activity to the library screen.
        activity.onNewIntent(MainActivity.createIntent(activity, true));
        assertTrue(content(activity) instanceof LibraryFragment);
    }

    @Test
    public void messageShowsUntilDontShow() {
        // An empty message text means no dialog is shown at startup.
        AppUtils.config.msgContent = "";
        startMain(null);
        assertNull(ShadowDialog.getLatestDialog());

        AppUtils.config.msgContent = "New songs every day";
        startMain(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog, so the next start shows a new one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startMain(null);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        // The neutral button stops the message, so the next start shows no new dialog and the
        // latest dialog is still this one.
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        startMain(null);
        AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
        assertSame(again, latest);
    }

    @Test
    public void signInFillsTheHeaderAndIsKept() {
        MainActivity activity = startMain(null);
        activity.login.performClick();
        // Sign-in starts the sign-in activity for a result; the result is then fed back with the
        // account fields as extras.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("id", "g1")
                .putExtra("displayName", "Ada").putExtra("email", "ada@example.org").putExtra("photoUrl", "http://127.0.0.1/p.png"));
        assertEquals("Ada", activity.text1.getText().toString());
        assertEquals(View.GONE, activity.login.getVisibility());
        assertEquals(activity.getString(R.string.logout), activity.text2.getText().toString());
        // The login is also stored in FcmTokenProvider, and a fresh activity started afterwards
        // shows the same name.
        assertEquals("ada@example.org", FcmTokenProvider.INSTANCE.getLoginModel().mail);

        MainActivity restarted = startMain(null);
        assertEquals("Ada", restarted.text1.getText().toString());
        // text2, which reads as logout, signs out: the login button returns, the prompt text is
        // restored and the stored login becomes null.
        restarted.text2.performClick();
        assertEquals(View.VISIBLE, restarted.login.getVisibility());
        assertEquals(activity.getString(R.string.msgLogin), restarted.text2.getText().toString());
        assertNull(FcmTokenProvider.INSTANCE.getLoginModel());

        restarted.login.performClick();
        // A cancelled sign-in result shows the generic error snackbar.
        shadowOf(restarted).receiveResult(shadowOf(restarted).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(activity.getString(R.string.msgGenErr), snackbarText(restarted));
    }

    @Test
    public void menuKeyTogglesTheDrawerAndBackExitsOnTheSecondPress() {
        MainActivity activity = startMain(null);
        // The menu key opens the drawer, and settle lets the slide finish before the state is
        // checked.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back first closes an open drawer without finishing the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, the first back press only shows the exit snackbar, and a second
        // press right after it finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.appExit), snackbarText(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
