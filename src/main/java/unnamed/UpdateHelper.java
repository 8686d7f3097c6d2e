/*
 * Fetches the remote app-init config, caches it, then reacts: a forced update opens a store page,
 * launches another installed package, or offers an update dialog, while a non-forced config may
 * show a message until the user dismisses it. checkInBackground runs the blocking fetch on a new
 * thread, so each dialog is posted back to the UI thread. Dismissals are stored in default
 * SharedPreferences keyed by the message hash.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.safedk.android.utils.Logger;

import jmb.ground.lyrics.R;

import robust.gcm.library.model.LoginModel;
import robust.general.AppInitModel;
import robust.shared.GeneralUtil;
import robust.shared.StringUtil;

public class UpdateHelper {

    /**
     * The dialog and button index are ignored; msgUrl is passed through Navigator.prepareUrl
     * before opening.
     */
    public static void openMessageUrl(Activity activity, AppInitModel model, DialogInterface dialog, int which) {
        String url = Navigator.prepareUrl(model.msgUrl);
        Navigator.openUrl(activity, url);
    }

    public static void onDontShowClicked(SharedPreferences sp, String key, DialogInterface dialog, int which) {
        // The stored true flag makes showMessageIfNotDismissed skip this message on later checks.
        sp.edit().putBoolean(key, true).commit();
    }

    public static void checkInBackground(final Activity activity) {
        Thread thread = new Thread(() -> runCheckForUpdate(activity));
        thread.start();
    }

    public static void checkForUpdate(Activity activity) {
        try {
            // Blocking network call, which is why checkInBackground runs this on a worker thread.
            String res = ConfigFetcher.instance.fetch(AppUtils.initUrl);
            AppInitModel model = GeneralUtil.fromJson(res, AppInitModel.class);

            // Caching happens before the activity check, so the config is stored even when no UI
            // can be shown.
            cacheAppInit(activity, model);

            if (activity == null || activity.isFinishing()) return;

            if (model.forceToUpdate) {
                // Store-style URLs, a market details link or anything containing play.google, get
                // the non-cancelable force dialog; any other URL falls through to the package
                // checks below.
                if (model.marketUrl.startsWith("market://details?id=") || model.marketUrl.contains("play.google"))
                    showForceUpdateOnUi(activity, model);
                else {

                    // The feature flag picks which package is tried; when it is installed the
                    // activity finishes even if no launch intent was found.
                    if (AppUtils.isFeatureEnabled() && AppUtils.isPackageInstalled("jumbo.home")) {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("jumbo.home");
                        if (intent != null)
                            safeStartActivity(activity, intent);
                        activity.finish();
                    } else if (!AppUtils.isFeatureEnabled() && AppUtils.isPackageInstalled("gizmo.home")) {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("gizmo.home");
                        if (intent != null)
                            safeStartActivity(activity, intent);
                        activity.finish();
                    } else if (PermissionHelper.canInstall())
                        activity.runOnUiThread(() -> showOptionalUpdateDialog(activity, model));
                    else
                        PermissionHelper.requestInstallPermission(activity);
                }
            } else 
                showMessageIfNotDismissed(activity, model);

        } catch (Exception ex) {
            // Any exception from fetching, parsing or the branches above is only logged, and no
            // dialog is shown.
            AppLog.logError(ex);
        }
    }

    public static void runCheckForUpdate(Activity activity) {
        checkForUpdate(activity);
    }

    public static void showMessageIfNotDismissed(Activity activity, AppInitModel model) {
        if (StringUtil.isNullOrEmpty(model.msgContent))
            return;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context);
        // The key is the decimal hash of the text, e.g. a hash of 12345 gives key "12345"; edited
        // text gets a new key and shows again.
        String key = "" + model.msgContent.hashCode();
        if (sp.getBoolean(key, false))
            return;

        // Posted to the main thread because this normally runs on the worker thread started by
        // checkInBackground.
        AppUtils.runOnMainThread(() -> showMessageDialog(activity, model, sp, key));
    }

    public static void showMessageDialog(Activity activity, AppInitModel model, SharedPreferences sp, String key) {
        // Positive opens msgUrl, negative just closes, and neutral stores the key so the message
        // stays hidden.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(model.msgContent)
                .setTitle(model.msgTitle)
                .setPositiveButton(R.string.ok, (dialog, which) -> openMessageUrl(activity, model, dialog, which))
                .setNegativeButton(R.string.close, null)
                .setNeutralButton(R.string.dontShow, (dialog, which) -> onDontShowClicked(sp, key, dialog, which));
        builder.show();
    }

    public static void showForceUpdateOnUi(Activity activity, AppInitModel model) {
        activity.runOnUiThread(() -> showForceUpdateDialog(activity, model));
    }

    public static void showOptionalUpdateDialog(Activity activity, AppInitModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(!model.forceToUpdate2)
                .setTitle(R.string.updateTitle)
                .setMessage(model.forceUpdateMessage)
                .setPositiveButton(R.string.updateBtn, (dialog, which) -> onUpdateClicked(activity, model, dialog, which));
        builder.show();
    }

    public static void showForceUpdateDialog(Activity activity, AppInitModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(model.forceUpdateTitle)
                .setMessage(model.forceUpdateMessage)
                .setPositiveButton(R.string.updateBtn, (dialog, which) -> onForceUpdateClicked(activity, model, dialog, which));
        builder.show();
    }

    public static void onForceUpdateClicked(Activity activity, AppInitModel model, DialogInterface dialog, int which) {
        safeStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(model.marketUrl)));
        activity.finish();
    }

    public static void onUpdateClicked(Activity activity, AppInitModel model, DialogInterface dialog, int which) {
        // Without a store app the PermissionHelper fallback is used; otherwise a MarketLauncher
        // for marketUrl is executed.
        if (!PermissionHelper.isMarketInstalled())
            PermissionHelper.openUpdateFallback();
        else
            new MarketLauncher(activity, model.marketUrl).execute();
    }

    public static void logLoginModel(LoginModel model) {
        try {
            String res = ConfigFetcher.instance.serialize(model);
            AppLog.info("loginAsync: " + res);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static void logLoginAsync(LoginModel loginModel) {
        // Logs at once on the caller's thread, then serializes and logs the model on a new thread.
        AppLog.info("loginAsync");
        Thread t = new Thread(() -> logLoginModel(loginModel));
        t.start();
    }

    public static void cacheAppInit(Context context, AppInitModel model) {
        try {
            // Set in memory first, so AppUtils.config is updated even if JSON conversion or the
            // preference write then fails.
            AppUtils.config = model;
            String json = GeneralUtil.toJson(model);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sp.edit().putString("init", json).commit();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    // Logs the call and starts the activity, ignoring a null intent.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
