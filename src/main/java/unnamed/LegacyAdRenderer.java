package unnamed;

import android.content.Context;

/**
 * An AdRenderer holding a context, app data, a clock and an ad view holder, all set once by the
 * constructor.
 */
public class LegacyAdRenderer implements AdRenderer {
    public final Context context;
    public final AppData app;
    public final Clock clock;
    public final AdViewHolder adView;

    public LegacyAdRenderer(Context context, AppData app, Clock clock, AdViewHolder adView) {
        this.context = context;
        this.app = app;
        this.clock = clock;
        this.adView = adView;
    }
}
