/*
 * Confirms that the test runner starts GizmoApp as the manifest's application and that startup
 * stores it in AppContextHolder.context. It also checks that the Firebase app, messaging and
 * Crashlytics instances can be obtained afterwards.
 */
package robust.dev.misc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jmb.ground.lyrics.AppTestRunner;
import unnamed.AppContextHolder;

@RunWith(AppTestRunner.class)
public class GizmoAppTest {
    @Test
    public void startsFromTheManifestWithFirebase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GizmoApp);
        // assertSame requires the very same object, not just an equal one.
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.context);
        assertNotNull(FirebaseApp.getInstance());
        assertNotNull(FirebaseMessaging.getInstance());
        assertNotNull(FirebaseCrashlytics.getInstance());
    }
}
