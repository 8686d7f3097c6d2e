package unnamed;

/**
 * The ads switch of the config screen, kept in the preferences; on until turned off.
 */
public final class AdsSettings {
    public static boolean isEnabled() {
        return AppUtils.getPrefs().getBoolean("adsEnabled", true);
    }

    public static void setEnabled(boolean enabled) {
        AppUtils.getPrefs().edit().putBoolean("adsEnabled", enabled).apply();
    }
}
