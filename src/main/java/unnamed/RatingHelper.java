/*
 * Decides when to ask the user to rate the app, and shows that prompt. Its state lives in the
 * "rater" shared preferences: a flag that is set once the user picks Rate, and a check counter
 * that each call to showRatingIfNeeded bumps. The dialog appears when the counter has reached the
 * configured threshold and a network is available, or at any time while forcing is on. Later
 * resets the counter, and Rate sets the flag and opens the store page.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.safedk.android.utils.Logger;

import jmb.ground.lyrics.R;

public class RatingHelper {
    public static final String TAG = "zr";

    public static AlertDialog ratingDialog;
    /**
     * Null means forcing was never set, and isForced treats it as off.
     */
    public static Boolean forceShow;

    public static void showRatingIfNeeded(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("rater", Context.MODE_PRIVATE);
        boolean dha = prefs.getBoolean("dha", false);
        AppLog.d(TAG, "dha " + dha);

        // Once dha is true, only forcing gets past this check; until then every call is counted.
        if (!dha || isForced()) {
            int checkCount = prefs.getInt("cc", 1);
            AppLog.d(TAG, "check count: " + checkCount);

            // The incremented count is stored before the threshold test. With a threshold of 3 on
            // a fresh install, calls see 1, 2 and 3, so the third call shows the dialog.
            prefs.edit().putInt("cc", checkCount + 1).commit();

            // Forcing shows the dialog even with no network. The fresh editor is kept by the
            // button handlers for their later writes.
            if ((AppEnvironment.isNetworkAvailable() && checkCount >= AppUtils.config.raterCount) || isForced())
                showRatingDialog(activity, prefs.edit());
        }
    }

    public static boolean isForced() {
        return forceShow == null ? false : forceShow.booleanValue();
    }

    public static void setForced(boolean forceShow) {
        RatingHelper.forceShow = forceShow;
    }

    public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor) {
        // The static field keeps the last dialog, so a second call does not stack another dialog
        // on one that is still showing.
        if (ratingDialog != null && ratingDialog.isShowing())
            return;

        EventTracker.logEvent("rater", "show");

        // Because the dialog is not cancelable, the user has to choose Rate or Later.
        ratingDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.ratingTitle)
                .setMessage(R.string.ratingMessage)
                .setPositiveButton(R.string.ratingRate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.logEvent("rater", "rate");

                        // Setting dha means later calls to showRatingIfNeeded stop counting unless
                        // forcing is on.
                        editor.putBoolean("dha", true).commit();

                        startActivityLogged(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.ratingLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.logEvent("rater", "later");

                        // Zero is below the fresh-install default of 1. With a threshold of 3,
                        // calls then see 0, 1, 2 and 3, so the dialog returns on the fourth call.
                        editor.putInt("cc", 0).commit();
                        dialog.dismiss();
                    }
                })
                .create();
        ratingDialog.show();
    }

    // Logs the call before starting the activity; a null intent is ignored, and an intent that no
    // app can open is only logged.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logError(e);
        }
    }

}
