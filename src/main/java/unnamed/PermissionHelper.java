/*
 * Checks and requests three permissions: writing to storage, writing system settings and
 * installing unknown apps. It also chooses between the store and the browser for updates. The
 * checks use the context in AppContextHolder. Storage is requested through the permission dialog
 * under REQUEST_WRITE. The other two open a system settings screen for this package.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import jmb.ground.lyrics.R;

/**
 * Runtime permissions: writing to storage, writing system settings and installing packages.
 */
public final class PermissionHelper {
    /**
     * Request codes that callers match in their result callbacks to tell the two answers apart.
     */
    public static final int REQUEST_WRITE = 9003;
    public static final int REQUEST_INSTALL = 9002;

    public static boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestWritePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
    }

    // The answer goes to the fragment's onRequestPermissionsResult.
    public static void requestWritePermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
    }

    public static void onWritePermissionDenied() {
        AppUtils.showToastFromRes(R.string.writePermissionMessage);
    }

    public static boolean canWriteSettings() {
        // Settings.System.canWrite was added in API 23 (M), which is why it sits behind the check
        // against M.
        return !Navigator.isSdkAtLeast(Build.VERSION_CODES.M) || Settings.System.canWrite(AppContextHolder.context);
    }

    public static void requestWriteSettings() {
        // Uses whatever activity ActivityHelper reports as current. The screen is started without
        // a request code, so no answer comes back and canWriteSettings has to be checked again
        // afterwards.
        Activity activity = ActivityHelper.getCurrentActivity();
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static boolean canInstall() {
        // canRequestPackageInstalls was added in API 26 (O), hence the guard against O.
        return !Navigator.isSdkAtLeast(Build.VERSION_CODES.O) || AppContextHolder.context.getPackageManager().canRequestPackageInstalls();
    }

    // The answer comes back to the activity as request code 9002.
    public static void requestInstallPermission(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())), REQUEST_INSTALL);
    }

    public static boolean isMarketInstalled() {
        // This is the package name of the Play Store app.
        return AppUtils.isPackageInstalled("com.android.vending");
    }

    // Without a store app the update is opened in the browser.
    public static void openUpdateFallback() {
        // Reads marketUrl from AppUtils.config, so the config has to be set before this is called.
        Navigator.openUrl(ActivityHelper.getCurrentActivity(), AppUtils.config.marketUrl);
    }
}
