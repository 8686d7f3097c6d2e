/*
 * Each call goes straight to AppUtils.getPrefs, and the class keeps no state of its own, so a
 * value is always read from the stored preferences. Writes use apply, which updates the in-memory
 * preferences at once and saves to disk in the background. Each getter falls back to a default
 * when its key is absent.
 */
package unnamed;

import android.content.SharedPreferences;

import robust.gcm.library.model.LoginModel;
import robust.shared.GeneralUtil;

/**
 * The user's settings, kept in the app's SharedPreferences: the messaging token, shuffle, repeat,
 * the search source and the signed-in account.
 */
public class FcmTokenProvider {
    public static final FcmTokenProvider INSTANCE = new FcmTokenProvider();

    public SharedPreferences prefs() {
        return AppUtils.getPrefs();
    }

    public String getToken() {
        // Null until a token has been saved.
        return prefs().getString("fcmToken", null);
    }

    public void saveToken(String token) {
        prefs().edit().putString("fcmToken", token).apply();
    }

    public boolean isShuffleOn() {
        return prefs().getBoolean("shuffle", false);
    }

    public void setShuffleOn(boolean on) {
        prefs().edit().putBoolean("shuffle", on).apply();
    }

    public boolean isRepeatOn() {
        return prefs().getBoolean("repeat", false);
    }

    public void setRepeatOn(boolean on) {
        prefs().edit().putBoolean("repeat", on).apply();
    }

    public SearchSource getSearchSource() {
        // Defaults to SOURCE1; valueOf throws IllegalArgumentException if the stored name matches
        // no SearchSource constant.
        return SearchSource.valueOf(prefs().getString("searchSource", SearchSource.SOURCE1.name()));
    }

    public void setSearchSource(SearchSource source) {
        prefs().edit().putString("searchSource", source.name()).apply();
    }

    public LoginModel getLoginModel() {
        String json = prefs().getString("loginModel", null);
        // The account is stored as JSON and is null when nothing is stored.
        return json == null ? null : GeneralUtil.fromJson(json, LoginModel.class);
    }

    public void setLoginModel(LoginModel model) {
        // Storing null through putString removes the key in SharedPreferences, so getLoginModel
        // then returns null.
        prefs().edit().putString("loginModel", model == null ? null : GeneralUtil.toJson(model)).apply();
    }
}
