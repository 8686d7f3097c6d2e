package jmb.ground.lyrics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
}
