/*
 * Picks an ad renderer by platform level: Lollipop (API 21) and newer get LollipopAdRenderer, and
 * older devices get LegacyAdRenderer, which also takes the clock.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public abstract class AdRendererFactory {
    public static AdRenderer createAdRenderer(Context context, AppData app, AdViewHolder adView, Clock clock) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LollipopAdRenderer(context, app, adView);
        }

        return new LegacyAdRenderer(context, app, clock, adView);
    }
}
