/*
 * Drives SplashActivity against a local StubServer and checks which screen it starts next. The
 * choice depends on the langCheckType the server returns, the default locale and the country the
 * address lookup reports. Each test sets server fields before building the activity, because the
 * activity fetches its config during setup. The before hook starts a fresh server and forces an
 * English locale, and the after hook stops the server. The tests also cover the forced-update
 * dialog, the fallback to the stored "init" preference when the fetch fails, and retrying from the
 * network error dialog.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.startServer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.gcm.library.model.IpInfoModel;
import robust.general.LangCheckType;
import stubs.server.StubServer;
import unnamed.AppUtils;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
        // Locale.setDefault is global to the JVM, so without this reset the Turkish locale set by
        // one test would leak into later ones.
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the class name of the activity the splash screen starts. getNextStartedActivity also
     * removes that intent from the shadow's queue, so a later call sees only newer starts.
     */
    private String nextScreen(Activity activity) {
        ShadowActivity splash = shadowOf(activity);
        // Routing follows asynchronous work, so this polls until an activity has been started
        // instead of checking once.
        idleUntil(() -> splash.peekNextStartedActivity() != null);
        return splash.getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Each call builds a new SplashActivity after setting the check type, so one test can route
     * twice with different server or locale state.
     */
    private String routeWith(String langCheckType) {
        server.langCheckType = langCheckType;
        return nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void noCheckOpensMainAndKeepsTheConfig() {
        assertEquals(MainActivity.class.getName(), routeWith(null));
        assertEquals(server.url(), AppUtils.baseUrl);
        // The fetched config is kept in the "init" preference, and the saved JSON carries the
        // stub's address.
        assertTrue(AppUtils.getPrefs().getString("init", "").contains(server.url()));
    }

    @Test
    public void forceOpensLyrics() {
        assertEquals(LyricsActivity.class.getName(), routeWith("FORCE"));
        assertEquals(LangCheckType.FORCE, AppUtils.config.langCheckType);
    }

    @Test
    public void localeCheckOpensMainForTurkishOnly() {
        // Under the English locale set in start(), CHECK_LOCALE leads to lyrics. It leads to main
        // only after the default locale becomes tr_TR.
        assertEquals(LyricsActivity.class.getName(), routeWith("CHECK_LOCALE"));
        Locale.setDefault(new Locale("tr", "TR"));
        assertEquals(MainActivity.class.getName(), routeWith("CHECK_LOCALE"));
    }

    @Test
    public void addressCheckOpensMainForTurkeyOnly() {
        // The stub's default country leads to main, and "Germany" leads to lyrics.
        assertEquals(MainActivity.class.getName(), routeWith("CHECK_IP"));
        server.country = "Germany";
        assertEquals(LyricsActivity.class.getName(), routeWith("CHECK_IP"));
        // Each routing makes its own /ip request, so the two activities share no cached lookup.
        assertEquals(2, server.count("/ip"));
    }

    @Test
    public void aForcedUpdateOpensTheStore() {
        server.initFields.put("forceToUpdate", true);
        server.initFields.put("marketUrl", "market://details?id=jmb.ground.lyrics");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, and idling runs it before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=jmb.ground.lyrics", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void addressLookupReadsTheServer() {
        server.country = "Germany";
        // The result is checked at once on the test thread, so createWithRequest returns with the
        // request already done.
        IpInfoModel info = IpInfoModel.createWithRequest();
        assertTrue(info.isSucceed());
        assertEquals("Germany", info.country);
    }

    @Test
    public void failedFetchFallsBackToTheStoredConfig() {
        // A config is stored first, then the server is stopped. The failed fetch makes the
        // activity use the stored config: FORCE routes to lyrics, and baseUrl comes from its
        // serviceUrl.
        AppUtils.getPrefs().edit().putString("init", "{\"langCheckType\":\"FORCE\",\"serviceUrl\":\"" + server.url() + "cached/\"}").apply();
        server.stop();
        assertEquals(LyricsActivity.class.getName(), routeWith(null));
        assertEquals(server.url() + "cached/", AppUtils.baseUrl);
    }

    @Test
    public void networkErrorDialogTriesAgain() throws Exception {
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.msgNetConnErr),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The retry must reach a live server, so initUrl is pointed at the new stub before the
        // positive button is pressed.
        server = new StubServer();
        AppUtils.initUrl = server.url() + "appInit";
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }
}
