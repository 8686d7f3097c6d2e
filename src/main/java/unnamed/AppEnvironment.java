/*
 * Static helpers that read package version info, hide the soft keyboard, check connectivity and
 * show toasts, all through one Activity captured when the class is first loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class AppEnvironment {
    /**
     * Read only once, at class initialization; if the current activity changes later, every helper
     * here keeps using this one until the field is reassigned.
     */
    public static Activity currentActivity = ActivityHelper.getCurrentActivity();

    public static int getVersionCode() {
        try {
            PackageInfo pi = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // Falls back to 1, and to "1.0" below, when the package manager does not know this
            // package name.
            return 1;
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo pi = currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return "1.0";
        }
    }

    public static void hideKeyboard(View v) {
        try {
            if (v == null)
                v = new View(currentActivity);
            InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } catch (Exception ex) {
            AppLog.logError(ex);
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected;
        // getActiveNetworkInfo is queried anew for each check.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    public static void showToast(String text) {
        Toast.makeText(currentActivity, text, Toast.LENGTH_SHORT).show();
    }

}
