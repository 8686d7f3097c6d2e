package unnamed;

import android.content.Context;

/**
 * An AdRenderer holding a context, app data and an ad view holder; unlike LegacyAdRenderer it
 * takes no clock.
 */
public class LollipopAdRenderer implements AdRenderer {
    public final Context context;
    public final AppData app;
    public final AdViewHolder adView;

    public LollipopAdRenderer(Context context, AppData app, AdViewHolder adView) {
        this.context = context;
        this.app = app;
        this.adView = adView;
    }
}
