/*
 * Splash screen that loads the app's init config, starts the ad SDK and then opens the first real
 * screen. onCreate starts two background jobs: one logs ad-related identifiers, the other fetches
 * the init document, parses it into the static AppUtils.config and baseUrl and caches the raw text
 * in preferences. If the fetch fails, the cached copy is used; if none exists, a non-cancelable
 * dialog offers a retry. Once config is set, either a blocking force-update dialog appears, or the
 * ad SDK is initialized on the main thread and its completion callback picks the next activity by
 * config.langCheckType.
 */
package robust.dev.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import jmb.ground.lyrics.R;

import robust.general.AppInitModel;
import robust.general.LangCheckType;
import robust.shared.GeneralUtil;

import unnamed.EventTracker;
import unnamed.AppLog;
import unnamed.ConfigFetcher;
import unnamed.FcmTokenProvider;
import unnamed.AppUtils;
import unnamed.IpCheckRouter;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs off the main thread because the advertising id lookup blocks and may not be called
        // on the main thread.
        AppUtils.runInBackground(this::scheduleAdIdLogging);
        fetchInitConfigAsync();
    }

    public final void fetchInitConfigAsync() {
        AppUtils.runInBackground(this::loadInitConfig);
    }

    /**
     * Runs on a background thread; dialogs and ad init move to the main thread through
     * runOnMainThread.
     */
    private void loadInitConfig() {
        try {
            String doc = ConfigFetcher.instance.fetch(AppUtils.initUrl);
            // An empty response keeps the previous AppUtils.config and is not cached; if config is
            // still null then, reading forceToUpdate throws and the catch block takes over.
            if (!TextUtils.isEmpty(doc)) {
                AppUtils.config = GeneralUtil.fromJson(doc, AppInitModel.class);
                AppUtils.baseUrl = AppUtils.config.serviceUrl;
                // The raw document is cached so the catch branch can fall back to it when a later
                // fetch fails.
                AppUtils.getPrefs().edit().putString("init", doc).apply();
            }
            // A forced update stops the flow here: ads are not initialized and no next screen
            // opens.
            if (AppUtils.config.forceToUpdate) {
                AppUtils.runOnMainThread(this::showForceUpdateDialog);
            } else {
                startAdsInitAsync();
            }
        } catch (Exception ex) {
            AppLog.error(ex);
            EventTracker.logEvent("splashError", ex.toString());
            // Waits one second before falling back, which also spaces out repeated retries from
            // the error dialog.
            SystemClock.sleep(1000);
            // Fall back to the last cached init config
            String doc = AppUtils.getPrefs().getString("init", "");
            if (TextUtils.isEmpty(doc)) {
                // With no cached document there is no config to continue with, so the user can
                // only retry.
                AppUtils.runOnMainThread(this::showNetworkErrorDialog);
            } else {
                AppUtils.config = GeneralUtil.fromJson(doc, AppInitModel.class);
                AppUtils.baseUrl = AppUtils.config.serviceUrl;
                startAdsInitAsync();
            }
        }
    }

    public final void startAdsInitAsync() {
        AppUtils.runOnMainThread(this::initAds);
    }

    public final void initAds() {
        AppLog.debug("ads", "adsMediationType: " + AppUtils.config.adsMediationType);
        // An empty options array passes no data processing restrictions.
        AdSettings.setDataProcessingOptions(new String[]{});
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The next screen opens only from this completion callback, so navigation waits for the ad
        // SDK to finish initializing.
        AppLovinSdk.initializeSdk(this, this::onAppLovinInitialized);
    }

    private void onAppLovinInitialized(AppLovinSdkConfiguration configuration) {
        AppLog.info("AppLovin SDK is initialized");
        // Consent is set after init completes and before leaving the splash.
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        openNextScreen();
    }

    private void scheduleAdIdLogging() {
        AppUtils.runSafely(this::logAdvertisingIds);
    }

    /**
     * Exceptions from the package lookup and advertising id call propagate to AppUtils.runSafely.
     */
    private void logAdvertisingIds() throws Throwable {
        ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        String admobAppId = applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        AppLog.debug("qq", "admobAppId: " + admobAppId);
        AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        AppLog.debug("qq", "advertisingId: " + advertisingInfo.getId());
        AppLog.debug("qq", "fcmToken: " + FcmTokenProvider.INSTANCE.getToken());
    }

    private void showForceUpdateDialog() {
        // Not cancelable and offering only one button, so the user can only open the store link
        // from here.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(AppUtils.config.forceUpdateTitle)
                .setMessage(AppUtils.config.forceUpdateMessage)
                .setPositiveButton(R.string.updateBtn, this::onUpdateClick)
                .show();
    }

    private void onUpdateClick(DialogInterface d, int which) {
        startActivityLogged(this, new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.config.marketUrl)));
    }

    private void showNetworkErrorDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.error)
                .setMessage(R.string.msgNetConnErr)
                .setPositiveButton(R.string.stfButtonText, this::onNetworkErrorRetry)
                .show();
    }

    private void onNetworkErrorRetry(DialogInterface d, int which) {
        // Retry reruns the whole load, including the cache fallback and the dialog on repeated
        // failure.
        fetchInitConfigAsync();
    }

    public final void openNextScreen() {
        // FORCE opens LyricsActivity; CHECK_LOCALE opens MainActivity only when the device
        // language is "tr" (e.g. "en" goes to LyricsActivity); CHECK_IP lets IpCheckRouter choose
        // between the two; any other value, null included, opens MainActivity.
        if (AppUtils.config.langCheckType == LangCheckType.FORCE) {
            startActivityLogged(this, new Intent(this, LyricsActivity.class));
        } else if (AppUtils.config.langCheckType == LangCheckType.CHECK_LOCALE) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("tr")) {
                startActivityLogged(this, MainActivity.createIntent(this, false));
            } else {
                startActivityLogged(this, new Intent(this, LyricsActivity.class));
            }
        } else if (AppUtils.config.langCheckType == LangCheckType.CHECK_IP) {
            IpCheckRouter.route(this, LyricsActivity.class, MainActivity.class);
        } else {
            startActivityLogged(this, MainActivity.createIntent(this, false));
        }
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void startActivityLogged(Activity activity, Intent intent) {
        // The log line is written before the null check, so ignored calls are logged too.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
