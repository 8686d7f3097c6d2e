package robust.dev.misc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import jmb.ground.lyrics.AppTestRunner;

import unnamed.AppContextHolder;

@RunWith(AppTestRunner.class)
public class GizmoAppTest {
    @Test
    public void startsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GizmoApp);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.context);
        assertNotNull(FirebaseMessaging.getInstance());
    }
}
