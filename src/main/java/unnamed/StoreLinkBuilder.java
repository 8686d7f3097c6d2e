/*
 * Builds the web address of this app's details page in the Play Store from the context's package
 * name.
 */
package unnamed;

import android.content.Context;

public class StoreLinkBuilder {
    public final Context context;

    public StoreLinkBuilder(Context context) {
        this.context = context;
    }

    // This package's page in the store.
    public String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
