/*
 * Builds a Mobile Ads AdRequest for the given ad unit ID.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

public interface RequestBuilder {
    AdRequest buildRequest(String unitId);
}
