/*
 * The view and mail builders return null for a null or empty address, and openUrl then opens
 * nothing; the share builder always returns an intent. View URLs go through prepareUrl first, so
 * an address without a scheme gets http added.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import robust.shared.StringUtil;

/**
 * Intents that leave the app: view, share and mail. A missing URL gives no intent.
 */
public final class Navigator {
    public static boolean isSdkAtLeast(int version) {
        // True when the device's API level is the given version or newer.
        return Build.VERSION.SDK_INT >= version;
    }

    public static Intent createViewIntent(String url) {
        if (StringUtil.isNullOrEmpty(url)) return null;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(prepareUrl(url)));
    }

    public static Intent createShareIntent(String subject, String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    public static Intent createMailIntent(String subject, String body, String mail) {
        // The address goes both into the mailto URI and into EXTRA_EMAIL.
        if (StringUtil.isNullOrEmpty(mail)) return null;
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{mail})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
    }

    // An address without a scheme is taken as a web address.
    public static String prepareUrl(String url) {
        if (StringUtil.isNullOrEmpty(url) || url.contains("://")) return url;
        return "http://" + url;
    }

    public static void openUrl(Activity activity, String url) {
        Intent intent = createViewIntent(url);
        // A null intent, which comes from a null or empty URL, starts nothing.
        if (intent != null) AppUtils.startActivityIfResolvable(activity, intent);
    }
}
