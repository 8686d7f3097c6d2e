package jmb.ground.lyrics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import robust.dev.ui.MainActivity;
import robust.general.AppInitModel;
import stubs.server.StubServer;
import unnamed.AppUtils;

/**
 * Helpers for tests that run against the stub server: the app's clients work on their own
 * threads and post back to the main looper, which the test runs while it waits.
 */
public final class TestSupport {
    // Runs the main looper until the condition holds, for at most ten seconds.
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // A stub server whose init config the app fetches, and a config already pointing at it.
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        AppUtils.initUrl = server.url() + "appInit";
        AppUtils.config = new AppInitModel();
        AppUtils.config.serviceUrl = server.url();
        AppUtils.baseUrl = server.url();
        AppUtils.keyThree = server.url() + "ip";
        return server;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // MainActivity started from the intent as Android starts it, with storage allowed.
    public static MainActivity startMain(Intent intent) {
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                intent == null ? new Intent(RuntimeEnvironment.getApplication(), MainActivity.class) : intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The text of the snackbar shown on the activity, or null.
    public static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    // The last view with the id, so the newest snackbar wins.
    private static View find(View view, int id) {
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), id);
                if (child != null) found = child;
            }
        }
        return found;
    }

    // Lays the list (or pager) out on a phone-sized screen and gives its row views.
    public static java.util.List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
