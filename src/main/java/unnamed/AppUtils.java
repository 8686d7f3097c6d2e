/*
 * Static helper class that holds process-wide app state and small utilities. Its fields are set
 * once during class initialization: the init endpoint URL with SDK level and locale fixed into it,
 * the cache directory path, and four keys replaced by their decrypted forms. Because of this,
 * AppContextHolder.context must already be set before any member is first touched. The remaining
 * methods cover toasts, snackbars, thread hops, file downloads, network checks, fragment swaps,
 * preference counters and media file paths. Most of them read the shared AppContextHolder.context
 * and log failures through AppLog instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import robust.gcm.library.ui.ConfigActivity;
import robust.general.AppInitModel;
import robust.shared.FileUtil;
import robust.shared.SongModel;
import robust.shared.enc.EncryptionService;

/**
 * AppUtils class holds basic config for app
 */
public final class AppUtils {
    //website
    public static String baseUrl = "https://sample-project.example/";
    //app init end point
    public static String initUrl = Uri.parse("https://europe-west1-sample-project.example/appInit").buildUpon()
            .appendQueryParameter("flavor", "jumboMarket2")
            .appendQueryParameter("app", "jmb.ground.lyrics")
            .appendQueryParameter("version", "41")
            .appendQueryParameter("sdk", Build.VERSION.SDK_INT + "")
            .appendQueryParameter("locale", Locale.getDefault().toString())
            .build().toString();
    //basic config
    public static AppInitModel config = new AppInitModel();
    //cache dir
    public static final String cacheDir = AppContextHolder.context.getCacheDir().getPath();
    //encrypted values, decrypted when the class is loaded
    public static String keyOne = "c1aea4c89d516c8ebc9ef143d5659850e45607a8b1a27f68512f2eacf985a0c358352871bb1b4b240abd00636613d001992b310c82080f36a56f17e2fd21c964";
    public static String keyTwo = "683363bd7331a0acb15f21da14680f3cf86f4e43e6956933e803d6662293dc94fafd1381862e51be95ed3569872a1d4ef34d9149368517adaaeedb0749ad49debb05ac45983679cc6c63320ec691bb8979e66a2bf5453b7d9be4cfd73634c77f";
    public static String keyThree = "9494f445baad483dc36566fd6aa239070cabf7e1b917bd922482535387467bd19e75a1fb2f4864304093b4e84d59723c";
    public static String keyFour = "0f16f28f63ee96ecfadd3bf9567fe213b2bf21f429ee2df924f8b0ab0a108345";

    static {
        // Runs after the field initializers above, because static initialization follows textual
        // order. An exception thrown here aborts class initialization, so every later use of
        // AppUtils fails as well.
        EncryptionService service = new EncryptionService();
        keyTwo = service.decrypt(keyTwo);
        keyOne = service.decrypt(keyOne);
        keyThree = service.decrypt(keyThree);
        keyFour = service.decrypt(keyFour);
    }

    /**
     * Open wifi settings intent
     *
     * @param v view
     */
    public static void openWifiSettings(final View v) {
        // The new-task flag lets this start from a view whose context is not an Activity.
        v.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Download file on url and save it on path
     *
     * @param strUrl   url
     * @param endPoint path
     */
    public static boolean downloadFile(final String strUrl, final String endPoint) {
        // Any failure is logged and gives false. The finished message below is logged whether or
        // not the download succeeded.
        boolean done = false;
        try {
            URL url = new URL(strUrl);
            URLConnection conection = url.openConnection();
            conection.setRequestProperty("User-Agent", getUserAgent());
            conection.setRequestProperty("Referrer", "http://google.com");
            conection.connect();
            // download the file, from the connection that carries the headers
            InputStream input = new BufferedInputStream(conection.getInputStream());

            // getParentFile() is null for a bare file name, and the resulting exception is caught
            // below, so such a path yields false.
            if (!new File(endPoint).getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                new File(endPoint).getParentFile().mkdirs();
            }

            // FileOutputStream truncates any existing file at endPoint, and nothing here deletes
            // it on failure, so an interrupted download leaves a partial file.
            OutputStream output = new FileOutputStream(endPoint);

            // 10 KB buffer. Each pass writes only the bytes actually read, so a short final read
            // of 300 bytes writes 300, not the whole buffer.
            byte data[] = new byte[1024 * 10];
            int bytes;

            try {
                while ((bytes = input.read(data)) != -1) {
                    output.write(data, 0, bytes);
                }
            } finally {
                // closing streams, also when the read or the write fails
                input.close();
                output.close();
            }
            done = true;
        } catch (Exception e) {
            AppLog.error(e);
        }
        AppLog.info("downloadFileAsync finished");
        return done;
    }

    /**
     * Show basic toast with text
     *
     * @param text text
     */
    public static void showToast(final String text) {
        // Shows with long duration on the application context. It must run on a thread with a
        // Looper; background callers use showToastOnMain.
        Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Show basic toast with text
     *
     * @param text text
     */
    public static void showMessage(final String text) {
        // Same behavior as showToast; it is the entry point used by showAltToastOnMain.
        Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Log waterfall and network details of an ad
     *
     * @param adTag tag
     * @param ad    ad
     */
    public static void logAdWaterfall(final String adTag, MaxAd ad) {
        AppLog.debug(adTag, "WaterfallName: " + ad.getWaterfall().getName() + " TestName: " + ad.getWaterfall().getTestName()
                + " WaterfallLatency: " + ad.getWaterfall().getLatencyMillis() + " ms");
        AppLog.debug(adTag, "networkName: " + ad.getNetworkName() + " networkPlacement: " + ad.getNetworkPlacement());
    }

    /**
     * Replace fragment
     *
     * @param activity activity
     * @param fragment fragment
     */
    public static void replaceFragment(final AppCompatActivity activity, final Fragment fragment) {
        try {
            // Begin new transaction
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The container id comes from the imported R class. commit is asynchronous, and an
            // IllegalStateException from committing after the activity saved its state is caught
            // and logged below.
            transaction.replace(R.id.content, fragment);
            // Complete the changes added above
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Parse int or default value
     *
     * @param str str
     * @return int if parse then int or default value
     */
    public static int parseIntOrDefault(final String str, final int defVal) {
        try {
            // For example "42" gives 42. "4x", an empty string or null throws
            // NumberFormatException and gives defVal after logging.
            return Integer.parseInt(str);
        } catch (Exception e) {
            AppLog.error(e);
        }
        return defVal;
    }

    // Opens the config screen after repeated taps on the view, asking for a pass if needed
    public static void setupAdminTrigger(final View view) {
        AppLog.info("prepareAdminTrigger");
        view.setClickable(true);
        final Context ctx = view.getContext();
        ViewTap.onRepeat(view, new Runnable() {
            // The counter lives in this Runnable instance, so it is shared by all repeats on this
            // view and starts at zero.
            int i = 0;

            @Override
            public void run() {
                AppLog.info("prepareAdminTrigger counter: " + i);
                i += 1;
                // Acts on every second run: runs one and two bring i to 1 and then 2, the second
                // passes the check and resets i to 0.
                if (i > 1) {
                    i = 0;
                    // When push is enabled the config screen opens directly; otherwise a numeric
                    // password dialog guards it.
                    if (PushStore.getPushEnabled()) {
                        ctx.startActivity(new Intent(ctx, ConfigActivity.class));
                    } else {
                        final EditText input = new EditText(view.getContext());
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        input.setHint("pass?");
                        new AlertDialog.Builder(view.getContext())
                                .setTitle("config login")
                                .setView(input)
                                .setPositiveButton("ok", (dialog, whichButton) -> {
                                    String value = input.getText().toString();
                                    // Any text other than the fixed code closes the dialog without
                                    // opening the screen.
                                    if (!value.equals("1572")) return;
                                    Intent intent = new Intent(ctx, ConfigActivity.class);
                                    ctx.startActivity(intent);
                                }).show();
                    }
                }
            }
        });
    }

    public static void showInfoOnce(String msgId, int showCount, Runnable runnable) {
        // Counters are keyed by the hash of the message id, so ids with equal hashCode share one
        // counter.
        String key = "k" + msgId.hashCode();
        // Counting starts at 1 and persists in default preferences. With showCount 2 the runnable
        // runs on the first two calls (count 1, then 2) and is skipped from the third call on,
        // when the stored count is 3.
        int count = getPrefs().getInt(key, 1);
        AppLog.info("showInfo " + key + " " + count);
        if (count <= showCount) {
            getPrefs().edit().putInt(key, count + 1).apply();
            runnable.run();
        }
    }

    public static void runInBackground(Runnable runnable) {
        // AsyncTask.execute queues onto the shared serial executor, so these tasks run one at a
        // time in submission order.
        AsyncTask.execute(runnable);
    }

    public static void runOnMainThread(final Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later loop turn
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runSafely(SafeTask task) {
        try {
            // Catches Throwable, including Errors, so nothing from the task propagates to the
            // caller.
            task.run();
        } catch (Throwable t) {
            AppLog.error(t);
        }
    }

    public static void showToastFromRes(@StringRes int resId) {
        // The string is resolved on the calling thread and only the toast moves to the main
        // thread, so this may be called from any thread.
        showToastOnMain(AppContextHolder.context.getString(resId));
    }

    public static void showToastOnMain(final String text) {
        runOnMainThread(() -> showToast(text));
    }

    public static void showAltToastOnMain(final String text) {
        runOnMainThread(() -> showMessage(text));
    }

    /**
     * Try to open intent
     *
     * @param ctx    context
     * @param intent intent
     * @return openned
     */
    public static boolean startActivityIfResolvable(Context ctx, Intent intent) {
        // Returns false without starting anything when no installed activity can handle the
        // intent.
        if (intent.resolveActivity(ctx.getPackageManager()) == null) return false;
        // Add flag to start new Activity
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task. The flag is
            // added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLog.error(e);
        }
        return false;
    }

    /**
     * Tint all menu icons white
     *
     * @param menu menu
     */
    public static void tintMenuIcons(Menu menu) {
        try {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getIcon() != null) {
                    Drawable icon = item.getIcon();
                    // mutate() gives this icon its own state, so the white filter does not tint
                    // other users of the same drawable resource.
                    icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    item.setIcon(icon);
                }
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Install ssl verification backed by the platform defaults
     */
    public static void disableSslVerification() {
        // Going by the code, certificate and hostname checks stay on. It builds a TLS context from
        // the platform default trust managers and a hostname verifier that delegates to the
        // platform default. It then installs both as process-wide defaults for HttpsURLConnection
        // instances created afterwards.
        try {
            // Use the platform's default trust managers to validate certificate chains
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Install the host verifier backed by the platform default
            HttpsURLConnection
                    .setDefaultHostnameVerifier((hostname, session) -> verifyAllHosts(hostname, session));
            // Create an ssl socket factory with the default trust managers
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is presented.
            sslContext.init(null, trustManagers,
                    new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Safe pending flags
     *
     * @return flags
     */
    public final static int getPendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23 onward, so it is added only there; older devices get
        // FLAG_UPDATE_CURRENT alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Captured during class initialization, before disableSslVerification can run, so it holds the
     * verifier in place before that method installs its lambda. Reading the default at call time
     * instead would make the lambda call itself.
     */
    private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Verify host with the platform's default verifier
     *
     * @param hostname hostname
     * @param session  session
     * @return true if the host matches the session
     */
    public static boolean verifyAllHosts(final String hostname, final SSLSession session) {
        return platformHostnameVerifier.verify(hostname, session);
    }

    public static boolean checkNetworkConnected() {
        // When offline, shows a snackbar on the current activity with an action that opens Wi-Fi
        // settings, then returns false.
        if (AppEnvironment.isNetworkAvailable()) return true;
        makeSnackbarFromRes(jmb.ground.lyrics.R.string.msgNetConnErr).setAction(jmb.ground.lyrics.R.string.settings, v -> openWifiSettings(v)).show();
        return false;
    }

    public static void clearAppData(final Context ctx) {
        // App's User Data Directory
        try {
            // The app data directory is the parent of filesDir; the standard private
            // subdirectories under it are deleted one by one.
            final String dirApp = ctx.getFilesDir().getParentFile().getAbsolutePath();
            FileUtil.deleteDir(new File(dirApp + "/files"));
            FileUtil.deleteDir(new File(dirApp + "/cache"));
            FileUtil.deleteDir(new File(dirApp + "/shared_prefs"));
            FileUtil.deleteDir(new File(dirApp + "/databases"));
            FileUtil.deleteDir(new File(dirApp + "/app_webview"));
        } catch (Exception e) {
            AppLog.error(e);
        }
        try {
            if (Navigator.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                // clearApplicationUserData wipes all app data and the platform kills the app as
                // part of it. Older APIs fall back to the package-manager shell command.
                AppLog.info("clearAppData:" + ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData());
            } else {
                Runtime.getRuntime().exec("pm clear " + ctx.getPackageName());
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    public static File[] concatFiles(final File[] array1, final File[] array2) {
        // Null arrays count as empty. When only one is null, the other array itself is returned,
        // not a copy.
        if (array1 == null && array2 == null) return new File[0];
        if (array1 == null) return array2;
        if (array2 == null) return array1;
        int len1 = array1.length;
        int len2 = array2.length;
        File[] joinedArray = new File[len1 + len2];
        System.arraycopy(array1, 0, joinedArray, 0, len1);
        // For lengths 2 and 3 the result has 5 slots: array1 fills indexes 0 to 1 and array2
        // starts at index 2.
        System.arraycopy(array2, 0, joinedArray, len1, len2);
        return joinedArray;
    }

    public static void downloadFileAsync(final String strUrl, final String endPoint) {
        AppLog.info("downloadFileAsync url:" + strUrl + " path:" + endPoint);
        // Returns at once and the boolean from downloadFile is dropped, so success shows only in
        // the log.
        runInBackground(() -> downloadFile(strUrl, endPoint));
    }

    public static String urlEncode(final String str) {
        try {
            // utf-8 is always supported, so in practice the fallback that returns the raw string
            // is not reached.
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.error(e);
        }
        return str;
    }

    public static String formatJson(String input) {
        try {
            JSONObject jsonObj = new JSONObject(input);
            // Indents nested members by 4 spaces. Input that is not a JSON object, such as an
            // array, gives an empty string.
            return jsonObj.toString(4);
        } catch (Exception e) {
            AppLog.error(e);
        }
        return "";
    }

    public static String getBuildVariant() {
        // Yields jumboMarket2RELEASE.
        return "jumboMarket2" + "release".toUpperCase();
    }

    public static String getImagePath(SongModel songModel) {
        // Looks for <title>.jpg in the app images folder, then in the fallback folder. If neither
        // exists it returns a .wav path under the music images folder without checking it. A title
        // of Song first tries appDir/images/Song.jpg.
        String imagesDir = SongFileManager.appDir + "/images/";
        String path = imagesDir + songModel.title + ".jpg";
        if (new File(path).exists()) return path;
        imagesDir = SongFileManager.fallbackDir + "/images/";
        path = imagesDir + songModel.title + ".jpg";
        if (new File(path).exists()) return path;
        imagesDir = SongFileManager.musicDir + "/images/";
        path = imagesDir + songModel.title + ".wav";
        return path;
    }

    public static String getSongFilePath(SongModel songModel) {
        // The file name comes from getUniqueFileName applied to the title, not the raw title used
        // by getImagePath.
        return SongFileManager.musicDir + "/images/" + SongFileManager.getInstance().getUniqueFileName(songModel.title) + ".wav";
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Fixed answers. With this one false, getShareMessage always takes the store URL branch.
     */
    public static boolean useBlogLink() {
        return false;
    }

    public static CacheStore getCacheStore() {
        // Builds a new store over the shared cache path on each call.
        return new CacheStore(cacheDir);
    }

    public static int getColorRes(@ColorRes int res) {
        return ContextCompat.getColor(AppContextHolder.context, res);
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context);
    }

    public static boolean isAdsDisabled() {
        return false;
    }

    public static String getShareMessage() {
        // The message is the localized share text, one space, then a link. With useBlogLink false,
        // the link is the store URL from StoreLinkBuilder.
        String msg = AppContextHolder.context.getString(jmb.ground.lyrics.R.string.shareMessage) + " ";
        if (AppUtils.useBlogLink()) {
            msg += AppUtils.config.blog;
        } else {
            msg += new StoreLinkBuilder(AppContextHolder.context).getStoreUrl();
        }
        return msg;
    }

    /**
     * Make snack bar
     *
     * @param resId res
     * @return snack bar
     */
    public static Snackbar makeSnackbarFromRes(@StringRes int resId) {
        return makeSnackbar(AppContextHolder.context.getString(resId));
    }

    /**
     * Make snackbar
     *
     * @param message message
     * @return snack bar
     */
    public static Snackbar makeSnackbar(final String message) {
        // Needs a current activity; the snackbar attaches to its root content view.
        return Snackbar.make(ActivityHelper.getCurrentActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
    }

    // over write user agent
    public static String getUserAgent() {
        // Fills the Android release and maker/model into a fixed Chrome mobile string, e.g.
        // "Android 13; maker/model".
        return String.format("Mozilla/5.0 (Linux; Android %s; %s) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.76 Mobile Safari/537.36", Build.VERSION.RELEASE, Build.MANUFACTURER + "/" + Build.MODEL);
    }

    // check package installed
    public static boolean isPackageInstalled(String packagename) {
        try {
            PackageManager pm = AppContextHolder.context.getPackageManager();
            // A missing package throws NameNotFoundException, which is logged and turns into
            // false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(e);
        }
        return false;
    }


    /**
     * Check url
     *
     * @param url url
     * @return status 200 ok
     */
    public static boolean isUrlReachable(String url) {
        try {
            URL urlInstance = new URL(url);
            // Only exactly 200 counts as reachable: a 204 or a 404 returns false, as does any
            // exception.
            HttpURLConnection urlConnection = (HttpURLConnection) urlInstance.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            // This static call changes the default for every HttpURLConnection created later in
            // the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            // HEAD fetches only the status line and headers, not the body.
            urlConnection.setRequestMethod("HEAD");
            urlConnection.setRequestProperty("User-Agent", getUserAgent());
            urlConnection.setRequestProperty("Referrer", "http://google.com");
            // Get the HTTP response code
            int status = urlConnection.getResponseCode();
            AppLog.info("status:" + status);
            // Close the connection
            urlConnection.disconnect();
            // Check if the response code is a successful HTTP status (200 OK)
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            AppLog.error(e);
        }
        return false;
    }
}
