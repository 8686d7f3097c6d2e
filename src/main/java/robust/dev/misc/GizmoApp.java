/*
 * Prepares process-wide state before any other component runs. Multidex support is installed when
 * the base context attaches. onCreate then stores the application as the shared context, fetches
 * the advertising id off the main thread, and sets up web view debugging, app initialization,
 * crash report keys, messaging topics and Flurry analytics.
 */
package robust.dev.misc;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import robust.dev.CustomFirebaseMessagingService;

import unnamed.AppInitializer;
import unnamed.AppContextHolder;
import unnamed.AppLog;
import unnamed.AppUtils;

public class GizmoApp extends Application
{
  @Override
  public void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    // Runs in attachBaseContext, before onCreate, so the rest of startup can load classes from
    // secondary dex files.
    MultiDex.install(this);
    android.support.multidex.MultiDex.install(this);
  }
  @Override
  public void onCreate()
  {
    super.onCreate();
    AppLog.log("onCreate");
    // Set before the rest of onCreate so that later readers of AppContextHolder.context, such as
    // PlayerService.showNotification, get this application.
    AppContextHolder.context = this;
    // Fetching the advertising id is a blocking call, so it runs in the background;
    // logAdvertisingId only logs any failure.
    AppUtils.runInBackground(() -> logAdvertisingId());

    // Web views are open to remote inspection only in a debuggable build.
    WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    AppInitializer.initialize(this);

    FirebaseCrashlytics.getInstance().setCustomKey("gitHash", "417bd50");
    FirebaseCrashlytics.getInstance().setCustomKey("buildTime", "01.11.2023 13:24:59");
    CustomFirebaseMessagingService.subscribeToTopics();
    AppUtils.isFeatureEnabled();
    new FlurryAgent.Builder()
      .withDataSaleOptOut(false)
      .withCaptureUncaughtExceptions(true)
      .withIncludeBackgroundSessionsInMetrics(true)
      .withLogEnabled(false)
      .withPerformanceMetrics(FlurryPerformance.ALL)
      .build(this, "YOUR_FLURRY_API_KEY");
  }

  private void logAdvertisingId()
  {
    try
    {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
      AppLog.log("gaid: " + adInfo.getId());
    }
    catch(Exception e)
    {
      AppLog.logError(e);
    }
  }
}
