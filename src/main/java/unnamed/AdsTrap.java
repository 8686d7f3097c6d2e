package unnamed;

import android.view.View;

/**
 * The search screen's ad area: shown on each search while ads are on.
 */
public class AdsTrap {
    public final View area;

    public AdsTrap(View area) {
        this.area = area;
    }

    public void checkTrap() {
        area.setVisibility(AdsSettings.isEnabled() && !AppUtils.isAdsDisabled() ? View.VISIBLE : View.GONE);
    }
}
