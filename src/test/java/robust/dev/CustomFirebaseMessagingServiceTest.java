/*
 * Tests how CustomFirebaseMessagingService handles data pushes and new tokens under Robolectric.
 * push builds a data message with a fixed title and text, plus the type and any extra key/value
 * pairs, and delivers it to a freshly created service. It checks that the pushNotif event was
 * logged with the type, where a missing or unreadable type logs as 0. It then returns the last
 * notification, or null when none was posted. opens reads the intent a notification's tap would
 * send. Each test checks one type: open the app, open a URL, search in the app, clear the data, or
 * keep a new token.
 */
package robust.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import jmb.ground.lyrics.AppTestRunner;
import robust.dev.ui.MainActivity;
import unnamed.FcmTokenProvider;

@RunWith(AppTestRunner.class)
public class CustomFirebaseMessagingServiceTest {
    CustomFirebaseMessagingService service;

    @Before
    public void create() {
        service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
    }

    Notification push(String type, String... more) {
        Bundle data = new Bundle();
        if (type != null) data.putString("type", type);
        data.putString("title", "New songs");
        data.putString("message", "Ten new songs today");
        for (int i = 0; i < more.length; i += 2) data.putString(more[i], more[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(logged("event pushNotif: " + (type == null || type.equals("x") ? "0" : type)));
        List<Notification> all = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
        if (all.isEmpty()) return null;
        // Takes the last notification in the manager's list as the one this push posted.
        Notification notification = all.get(all.size() - 1);
        assertEquals("New songs", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ten new songs today", shadowOf(notification).getContentText().toString());
        return notification;
    }

    static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(line)) return true;
        }
        return false;
    }

    Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void type0OpensTheApp() {
        assertEquals(MainActivity.class.getName(), opens(push("0")).getComponent().getClassName());
    }

    @Test
    public void aMissingOrUnreadableTypeIsType0() {
        assertEquals(MainActivity.class.getName(), opens(push(null)).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), opens(push("x")).getComponent().getClassName());
    }

    @Test
    public void type1OpensTheUrl() {
        Intent view = opens(push("1", "url", "https://example.org/new"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/new", view.getDataString());
    }

    @Test
    public void type2SearchesInTheApp() throws Exception {
        push("2", "search", "Selin Ay");
        // The pause separates the two pushes in time. The loop below expects two notifications,
        // each still holding its own search text.
        Thread.sleep(5);
        push("2", "search", "Deniz Su");
        // Each notification keeps the artist it came with.
        Set<String> searches = new HashSet<>();
        for (Notification notification : shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications()) {
            Intent search = opens(notification);
            assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
            // Each tap intent has to be an immutable PendingIntent.
            assertTrue(shadowOf(notification.contentIntent).isImmutable());
            searches.add(search.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertEquals(new HashSet<>(Arrays.asList("Selin Ay", "Deniz Su")), searches);
    }

    @Test
    public void type3ClearsTheDataWithoutNotifying() throws Exception {
        File kept = new File(service.getFilesDir(), "kept.dat");
        assertTrue(kept.createNewFile());
        // Type 3 posts no notification, so push returns null, and the file made in the files
        // directory must be gone afterwards.
        assertEquals(null, push("3"));
        assertFalse(kept.exists());
    }

    @Test
    public void aNewTokenIsKept() {
        service.onNewToken("token-2");
        // The token passed to onNewToken must be readable from FcmTokenProvider right away.
        assertEquals("token-2", FcmTokenProvider.INSTANCE.getToken());
    }
}
