/*
 * Lists the three ad formats: interstitial, rewarded and banner.
 */
package unnamed;

public enum AdType {
    INTERSTITIAL,
    REWARDED,
    BANNER;

    AdType() {
    }
}
