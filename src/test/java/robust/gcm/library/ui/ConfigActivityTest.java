/*
 * Exercises ConfigActivity against a stub server. Its toggles show and write the PushStore,
 * AdsSettings and RatingHelper flags. buildInfoText gathers the token, ids, build and stored
 * config, and share sends that text through a chooser. Pushes received by
 * CustomFirebaseMessagingService are listed newest first after an asynchronous load. location
 * enables IpCheckRouter and routes by the stub's country. The remaining actions open app settings,
 * delete files, toast, throw, and finish on Up. Each test opens the screen through open() after
 * startMain.
 */
package robust.gcm.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import jmb.ground.lyrics.AppTestRunner;
import robust.dev.CustomFirebaseMessagingService;
import robust.dev.ui.LyricsActivity;
import robust.dev.ui.MainActivity;
import robust.gcm.library.model.MessageModel;
import robust.shared.GeneralUtil;
import stubs.server.StubServer;
import unnamed.AdsSettings;
import unnamed.FcmTokenProvider;
import unnamed.IpCheckRouter;
import unnamed.PushStore;
import unnamed.RatingHelper;

@RunWith(AppTestRunner.class)
public class ConfigActivityTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    // Opened from the app's home screen, as the admin trigger and the share item open it.
    ConfigActivity open() {
        startMain(null);
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    @Test
    public void togglesShowAndStoreTheirState() {
        // Known states are set before the screen opens, so the checked states show that the
        // activity reads them when it is created.
        PushStore.setPushEnabled(true);
        AdsSettings.setEnabled(false);
        RatingHelper.setForced(false);
        ConfigActivity activity = open();
        assertTrue(activity.debugToggle.isChecked());
        assertFalse(activity.adsToggle.isChecked());
        assertFalse(activity.raterToggle.isChecked());

        activity.debugToggle.performClick();
        activity.adsToggle.performClick();
        activity.raterToggle.performClick();
        assertFalse(PushStore.getPushEnabled());
        assertTrue(AdsSettings.isEnabled());
        assertTrue(RatingHelper.isForced());
        // Resets the forced flag so the state changed here does not carry into other tests.
        RatingHelper.setForced(false);
    }

    @Test
    public void infoTextIsSharedAndPushesAreListedNewestFirst() {
        FcmTokenProvider.INSTANCE.saveToken("token-3");
        ConfigActivity activity = open();
        String info = activity.buildInfoText();
        assertTrue(info.contains("\nfcmToken2: token-3\n"));
        assertTrue(info.contains("\ngoogleAdsId: null\n"));
        assertTrue(info.contains("\nandroidId: "));
        assertTrue(info.contains("\nbuild: jmb.ground.lyrics 1.41 - 41\n"));
        assertTrue(info.contains("\nos: "));
        // The stored config appears as JSON indented by four spaces, and the stub's intCount is 3.
        assertTrue(info.contains("\n    \"intCount\": 3"));

        activity.share(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(info, send.getStringExtra(Intent.EXTRA_TEXT));

        CustomFirebaseMessagingService service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
        // Types "0" and "2" arrive in that order. Newest first means row i holds types[1 - i], so
        // row 0 is "2" and row 1 is "0".
        String[] types = {"0", "2"};
        for (String type : types) {
            Bundle data = new Bundle();
            data.putString("type", type);
            data.putString("title", "push " + type);
            data.putString("message", "message " + type);
            service.onMessageReceived(new RemoteMessage(data));
        }
        activity.pushes(null);
        // The placeholder shows at once, before the asynchronous load replaces it.
        assertEquals("loading..", activity.infoText.getText().toString());
        idleUntil(() -> activity.infoText.getText().toString().startsWith("1. "));
        String[] lines = activity.infoText.getText().toString().split("\n");
        assertEquals(2, lines.length);
        for (int i = 0; i < 2; i++) {
            // Each row is "N. " followed by the push as JSON, and substring(3) strips that prefix.
            // This holds only while N is a single digit.
            MessageModel push = GeneralUtil.fromJson(lines[i].substring(3), MessageModel.class);
            assertEquals("push " + types[1 - i], push.title);
            assertEquals("message " + types[1 - i], push.message);
            assertEquals(types[1 - i], push.type);
            // The push time is in milliseconds and must fall within a minute of now.
            assertTrue(Math.abs(System.currentTimeMillis() - push.time) < 60000);
        }
    }

    @Test
    public void locationRoutesByAddress() {
        // Starts disabled so the next assertion shows that location turns routing on.
        IpCheckRouter.enabled = false;
        ConfigActivity activity = open();
        activity.location(null);
        assertTrue(IpCheckRouter.enabled);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        server.country = "France";
        // The same call after the country changes routes to lyrics instead of main.
        activity.location(null);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LyricsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsClearDataMediationDebuggerCrashAndUp() throws Exception {
        ConfigActivity activity = open();
        activity.appSettings(null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets the app's own package through a "package:" URI.
        assertEquals("package:jmb.ground.lyrics", settings.getDataString());

        File kept = new File(activity.getFilesDir(), "kept.dat");
        assertTrue(kept.createNewFile());
        activity.clearData(null);
        assertFalse(kept.exists());

        activity.register(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Mediation debugger"));

        try {
            activity.crash(null);
            // Reached only if crash returns normally. The expected ArithmeticException is caught
            // and ignored.
            throw new AssertionError("crash did not throw");
        } catch (ArithmeticException expected) {
        }

        // android.R.id.home is the Up button in the action bar.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
