/*
 * Drives UpdateHelper.checkInBackground and RatingHelper.showRatingIfNeeded against the stub's
 * init config and checks the dialogs and intents they produce. Helpers register a browser or an
 * installed package with the shadow package manager, skip past untyped intents to the package
 * installer, and click dialog buttons before idling the main looper. The tests cover caching the
 * config for a finishing activity, a forced store update, and a direct APK update that asks for
 * install permission, installs, or hands over to a home app. They also cover the message dialog
 * with its don't-show button and the counting behind the rating dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jmb.ground.lyrics.AppTestRunner;
import robust.dev.ui.MainActivity;
import robust.general.AppInitModel;
import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class UpdateHelperTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    // A browser that can open the address.
    static void browser(String url) {
        // Registers an activity for a VIEW intent on exactly this URL, so opening the message link
        // resolves.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /**
     * Makes the package visible to package manager queries.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // The package installer's Intent, past the requests for the install permission.
    static Intent installer(Activity activity) {
        // Intents with no MIME type, such as the permission request, are removed and skipped.
        // Polling stops at the first typed intent, which stays queued for the return below.
        idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getType() == null) shadowOf(activity).getNextStartedActivity();
            return next != null && next.getType() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    AlertDialog check(Activity activity) {
        // The dialog appears only after the background fetch completes, so this polls for it.
        UpdateHelper.checkInBackground(activity);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs any work the click posts before the caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theConfigIsCachedEvenForAFinishingActivity() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the check, yet the fetched config is still stored and
        // applied.
        finishing.finish();
        server.initFields.put("intCount", 7);
        AppUtils.config = new AppInitModel();
        UpdateHelper.checkInBackground(finishing);
        // Waits until the stored JSON carries the new intCount of 7.
        idleUntil(() -> AppUtils.getPrefs().getString("init", "").contains("\"intCount\":7"));
        assertEquals(7, AppUtils.config.intCount);
    }

    @Test
    public void aStoreUpdateIsForced() {
        server.initFields.put("forceToUpdate", true);
        server.initFields.put("marketUrl", "market://details?id=jmb.ground.lyrics");
        MainActivity activity = startMain(null);
        AlertDialog dialog = check(activity);
        // A forced store update cannot be dismissed, and accepting it opens the store link and
        // finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Update", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("A new version is ready.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=jmb.ground.lyrics", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherUpdateGoesToTheHomeAppOrIsInstalledOrAsksForInstalling() {
        // A marketUrl pointing at a file on the stub, not a market: link, leads to the
        // download-and-install path.
        String apk = server.url() + "audio/s01.mp3";
        server.initFields.put("forceToUpdate", true);
        server.initFields.put("marketUrl", apk);
        // Without install permission, the helper first asks for it with
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES for a result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        MainActivity activity = startMain(null);
        UpdateHelper.checkInBackground(activity);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());

        // A cancelled result asks again. After permission is granted and RESULT_OK arrives, the
        // installer opens an APK served through the app's file provider.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        Intent installer = installer(activity);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("jmb.ground.lyrics.fileProvider", installer.getData().getAuthority());

        // With this package installed, the next check shows a cancelable dialog instead of asking
        // for permission. Accepting downloads the file again, which makes the second request, and
        // installs cache/update.apk.
        install("com.android.vending");
        MainActivity second = startMain(null);
        AlertDialog dialog = check(second);
        assertTrue(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("content://jmb.ground.lyrics.fileProvider/cache/update.apk"), installer(second).getData());
        assertEquals(2, server.count("/audio/s01.mp3"));
        assertEquals(AppUtils.getUserAgent(), server.lastHeaders.get("/audio/s01.mp3").getFirst("User-agent"));

        // Once a launcher activity of this home package is installed and resolvable, the check
        // finishes the activity and starts that package.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("jumbo.home");
        install("jumbo.home");
        // A double-brace subclass that fills in activityInfo inline.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "jumbo.home";
            activityInfo.name = "jumbo.home.Main";
        }});
        MainActivity third = startMain(null);
        UpdateHelper.checkInBackground(third);
        idleUntil(third::isFinishing);
        assertEquals("jumbo.home", shadowOf(third).getNextStartedActivity().getPackage());
    }

    @Test
    public void theMessageShowsUntilDontShowAndOpensItsUrl() {
        server.initFields.put("msgContent", "Lyrics for every song");
        server.initFields.put("msgUrl", "example.org/news");
        browser("http://example.org/news");
        MainActivity activity = startMain(null);
        // Clears any dialog shown while the main screen started, so check returns the message
        // dialog.
        ShadowDialog.reset();
        AlertDialog message = check(activity);
        click(message, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // The neutral button is the don't-show choice. The next check waits for the third /appInit
        // request, then idles repeatedly so any dialog would have been posted.
        click(check(activity), DialogInterface.BUTTON_NEUTRAL);
        ShadowDialog.reset();
        UpdateHelper.checkInBackground(activity);
        idleUntil(() -> server.count("/appInit") == 3);
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingCountsSearchesAndRemembersTheAnswer() {
        // Clears the static dialog so no instance from another test is reused.
        RatingHelper.ratingDialog = null;
        RatingHelper.setForced(false);
        MainActivity activity = startMain(null);
        ShadowDialog.reset();
        // The first two calls show nothing and the third shows a dialog that cannot be cancelled.
        // The negative answer restarts the count, so the fourth call after it shows again.
        RatingHelper.showRatingIfNeeded(activity);
        RatingHelper.showRatingIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
        RatingHelper.showRatingIfNeeded(activity);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(rating).isCancelable());
        click(rating, DialogInterface.BUTTON_NEGATIVE);

        ShadowDialog.reset();
        for (int i = 0; i < 3; i++) RatingHelper.showRatingIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
        RatingHelper.showRatingIfNeeded(activity);
        rating = (AlertDialog) ShadowDialog.getLatestDialog();
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=jmb.ground.lyrics", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // After the positive answer, five more calls show nothing. Forcing shows the dialog
        // regardless.
        for (int i = 0; i < 5; i++) RatingHelper.showRatingIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
        RatingHelper.setForced(true);
        RatingHelper.showRatingIfNeeded(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RatingHelper.setForced(false);
        // With no app for the store link, rating closes the dialog and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The dialog is still dismissed even though the store link failed to open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
