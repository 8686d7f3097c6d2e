package jmb.ground.lyrics;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Map;

import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ActivityTracker;

/**
 * Starts the app as Android does: the manifest's content providers (InitProvider, Firebase's) are
 * created before the application's onCreate, which Robolectric leaves out by default. And each test
 * starts with ButterKnife's clicks enabled: a click disables them until a task on the main looper
 * enables them again, and one left pending when the last test ended would swallow this test's
 * clicks. The bus starts empty, as in a new process, so no screen of an earlier test receives this
 * test's events, the FileProvider forgets the folders of an earlier test's app, and no snackbar of
 * an earlier test holds the queue of Material's SnackbarManager. External storage is one folder for the whole run, target/sdcard, as SongFileManager
 * keeps its folders for the life of the process.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Class<?> shadowEnvironment = sandbox.getRobolectricClassLoader().loadClass(ShadowEnvironment.class.getName());
        shadowEnvironment.getMethod("setExternalStorageDirectory", Path.class).invoke(null, SDCARD.toPath());
        shadowEnvironment.getMethod("setExternalStoragePublicDirectory", Path.class).invoke(null, SDCARD.toPath());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
                Field subscribers = ActivityTracker.class.getDeclaredField("subscribers");
                subscribers.setAccessible(true);
                ((Map<?, ?>) subscribers.get(null)).clear();
                Field paths = FileProvider.class.getDeclaredField("sCache");
                paths.setAccessible(true);
                ((Map<?, ?>) paths.get(null)).clear();
                Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
                snackbars.setAccessible(true);
                snackbars.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
