package jmb.ground.lyrics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import unnamed.AppUtils;

/**
 * The start command (start.sh), not a test: the host's part of starting the app under
 * Robolectric. It starts the stub server, points the init URL and the address lookup at it, starts
 * the manifest's launcher activity, follows each activity the app starts until it settles, then
 * prints the screen it ends on and writes target/screen.png. Properties: lang (the init config's
 * langCheckType) and country (the address lookup's answer).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.langCheckType = System.getProperty("lang");
        server.country = System.getProperty("country", server.country);
        AppUtils.initUrl = server.url() + "appInit";
        AppUtils.keyThree = server.url() + "ip";

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("started " + type.getName());
            intent = null;
            // Settles when no activity is started for two seconds; waits at most twenty.
            for (int quiet = 0, waited = 0; quiet < 200 && waited < 2000 && intent == null; waited++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
                quiet++;
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("outside the app: " + intent);
                    intent = null;
                    quiet = 0;
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN activity: " + activity.getClass().getName());
        System.out.println("SCREEN title: " + activity.getTitle());
        System.out.println("SCREEN texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
