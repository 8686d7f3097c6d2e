/*
 * Base for screens that inflate a layout, bind views, register with ActivityTracker and keep one
 * AppLovin MAX interstitial loaded. Failed loads retry with growing delays, and a hidden ad or a
 * failed display loads the next one. When AppUtils.config is null, onResume restores it from the
 * saved "init" preference. showInterstitialIfDue counts its calls in preferences and shows the ad
 * on every intCount-th call.
 */
package robust.gcm.library.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import jmb.ground.lyrics.R;

import robust.general.AppInitModel;
import robust.shared.GeneralUtil;

import unnamed.ActivityHelper;
import unnamed.AppLog;
import unnamed.ActivityTracker;
import unnamed.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public MaxInterstitialAd interstitialAd;

    /**
     * Counts consecutive failed loads and sets the retry delay; a successful load resets it to
     * zero.
     */
    public int retryCount;

    /**
     * Subclasses override this, and onCreate passes the result to setContentView before binding
     * views.
     */
    public int getLayoutId(){
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        ActivityHelper.prepare(this);

        ButterKnife.bind(this);

        ActivityTracker.register(this);
        // Reads AppUtils.config.maxIntId at creation.
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        ActivityTracker.unregister(this);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityHelper.prepare(this);

        // Restores the shared config from the "init" JSON in preferences. With nothing saved, an
        // empty AppInitModel is used and baseUrl is left unchanged.
        if(AppUtils.config == null) {
            AppLog.log("initResp null");
            String savedInit = AppUtils.getPrefs().getString("init", "");
            if (TextUtils.isEmpty(savedInit)) {
                AppUtils.config = new AppInitModel();
            }else{
                AppUtils.config = GeneralUtil.fromJson(savedInit, AppInitModel.class);
                AppUtils.baseUrl = AppUtils.config.serviceUrl;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showInterstitialIfDue(){
        int target  = AppUtils.config.intCount;
        SharedPreferences preferences = AppUtils.getPrefs();
        // With no stored count the start value is target+1. For target 3 the calls see 4, 5 and 6,
        // so the ad shows on the third call, when 6 % 3 == 0; with target 1 it shows on every
        // call.
        int current = preferences.getInt("KEY_INT_COUNT", target+1);

        AppLog.withTag("adsInt","checkInt count: "+current+"/"+target+" isReady: "+(interstitialAd != null));
        // The counter advances on every call, before the check, whether or not an ad shows.
        preferences.edit().putInt("KEY_INT_COUNT", current + 1).apply();

        if (current % target == 0) {
            // The ad shows only if it has loaded; otherwise this due turn passes and the counter
            // moves on.
            if(interstitialAd.isReady()) {
                interstitialAd.showAd();
            }
        }
    }

    public final void loadInterstitialAd(){
        // Each call replaces the field with a new ad object, and the listener below reads the
        // field, so it acts on the latest ad.
        interstitialAd = new MaxInterstitialAd(AppUtils.config.maxIntId, this);

        MaxAdListener adListener = new MaxAdListener()
        {
            @Override
            public void onAdLoaded(final MaxAd ad)
            {
                // Interstitial ad is ready to be shown. Reset retry count
                AppLog.withTag("adsInt","onAdLoaded");
                AppUtils.logAdWaterfall("adsInt",ad);

                retryCount = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                AppLog.withTag("adsInt", "onAdLoadFailed: " + error);

                retryCount++;

                // Retry with exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

                // The delay doubles from 2 s after the first failure up to 64 s from the sixth
                // failure on. The retry is posted on the view with id root, so the layout must
                // contain one.
                findViewById( R.id.root).postDelayed(() -> {
                    // A retry that fires after the activity is destroyed loads nothing.
                    if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                    AppLog.withTag("adsInt", "onAdLoadFailed re-try "+retryCount);

                    interstitialAd.loadAd();

                } , delayMillis );

            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
            {
                // Interstitial ad failed to display. Load the next ad.
                AppLog.withTag("adsInt", "onAdDisplayFailed : "+error);
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                AppLog.withTag("adsInt","onAdDisplayed");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                AppLog.withTag("adsInt","onAdClicked");
            }

            @Override
            public void onAdHidden(final MaxAd ad)
            {
                AppLog.withTag("adsInt","onAdHidden");
                // Interstitial ad is hidden. Pre-load the next ad
                interstitialAd.loadAd();
            }
        };

        interstitialAd.setListener(adListener);

        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
