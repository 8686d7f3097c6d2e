/*
 * execute does the whole job on a background thread: it removes any old file, downloads the new
 * one, and then starts the installer on the main thread. A failed download shows a generic error
 * toast and stops there.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Downloads the update at the URL off the main thread, then opens the package installer on it
 * through the app's FileProvider.
 */
public class MarketLauncher {
    public final Activity activity;
    public final String url;

    public MarketLauncher(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void execute() {
        // A fixed file name in the cache folder, so each run overwrites the previous download.
        File apk = new File(activity.getCacheDir(), "update.apk");
        ConfigFetcher.async(() -> {
            // Removes a leftover file from an earlier run before the download starts.
            apk.delete();
            if (!AppUtils.downloadFile(url, apk.getPath())) {
                AppUtils.showToastFromRes(jmb.ground.lyrics.R.string.msgGenErr);
                return;
            }
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, "jmb.ground.lyrics.fileProvider", apk);
            // The read-grant flag lets the installer open the content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The activity is started on the main thread, after the download has finished on the
            // background thread.
            AppUtils.runOnMainThread(() -> activity.startActivity(intent));
        });
    }
}
