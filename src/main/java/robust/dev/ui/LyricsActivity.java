/*
 * Searches songs by typed text through LyricsApi, lists the results and shows the lyrics for a
 * tapped song, with a banner ad in adsHolder. searchClick starts the search, and onSearchFetched
 * stores the results in songs and fills the list. onAction records selectedPosition and requests
 * lyrics, which arrive in onDetailFetched and open a dialog whose share button calls shareLyrics.
 * songs and selectedPosition are the state shared between these steps, and the dialog title and
 * share subject both index songs with selectedPosition.
 */
package robust.dev.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.utils.Logger;

import java.util.List;

import jmb.ground.lyrics.R;

import robust.gcm.library.ui.BaseActivity;
import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;

import unnamed.ActivityTracker;
import unnamed.AppEnvironment;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.DownloadEvent;
import unnamed.LyricsApi;
import unnamed.Navigator;
import unnamed.ItemListener;
import unnamed.ListMode;
import unnamed.ResponseSubscriber;
import unnamed.SongAdapter;
import unnamed.SongListEvent;

public class LyricsActivity extends BaseActivity implements ItemListener<SongModel> {

	@BindView(R.id.recycle) public RecyclerView recycle;
	@BindView(R.id.search) public Button search;
	@BindView(R.id.text) public EditText text;
	@BindView(R.id.loading) public View loading;
	/**
	 * songs is replaced by every search result, including failed or empty ones, and
	 * selectedPosition indexes into it.
	 */
	public List<SongModel> songs;
	public int selectedPosition;
	public ProgressDialog progressDialog;


	@Override public void onAction(SongModel model, int position, int resId) {
		selectedPosition = position;
		// The progress dialog stays visible until onDetailFetched dismisses it.
		progressDialog.show();
		LyricsApi.instance.fetchLyrics(model.id);
	}

	private void shareLyrics(DownloadEvent event, DialogInterface dialog, int which){
		// The lyrics HTML is turned into a Spanned and then into plain text with toString, so the
		// shared text carries no markup.
		safeStartActivity(this, Navigator.createShareIntent(songs.get(selectedPosition).title,
								toSpanned(event.lyrics).toString()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Müzik ve Şarkı Sevgisi");

		ButterKnife.bind(this);
		ActivityTracker.register(this);
		// progressDialog is created here because onAction shows it on the first tap.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));

		// loadBannerAd finds adsHolder with findViewById, so it needs the layout to be in place
		// first.
		loadBannerAd();
	}

    @ResponseSubscriber public void onDetailFetched(DownloadEvent event){
        progressDialog.dismiss();

        // An error is checked before empty lyrics, so a failed request always shows the general
        // error message.
        if(event.error != null){
            Toast.makeText(this, R.string.msgGenErr, Toast.LENGTH_LONG).show();

        }else if(StringUtil.isNullOrEmpty(event.lyrics)){
            Toast.makeText(this, R.string.searchResultEmpty, Toast.LENGTH_LONG).show();
        }else{
            // Passing a Spanned to setMessage shows the lyrics with their HTML formatting instead
            // of raw tags.
            new AlertDialog.Builder(this).setTitle(songs.get(selectedPosition).title).setMessage(LyricsActivity.toSpanned(event.lyrics))
					.setPositiveButton(R.string.share, (dialog, which) -> shareLyrics(event, dialog, which)).setNegativeButton(R.string.close, null).show();
        }
    }

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_fake, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == R.id.mnAbout){
			new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("about")
					.setMessage(R.string.aboutApp)
					.setNegativeButton(R.string.close, null).show();

		}else if(item.getItemId() == R.id.mnPrivacy){
			safeStartActivity(this,Navigator.createViewIntent(AppUtils.config.privacyPolicyUrl));
		}

		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.search) public void searchClick(View v){
		String txt = text.getText().toString().trim();
		// The text is trimmed first, so text made only of spaces counts as empty: it puts an error
		// on the field and starts no search.
		if(txt.isEmpty()){
			text.setError(getString(R.string.searchTextEmpty));
		}else{
            showInterstitialIfDue();
			AppEnvironment.hideKeyboard(getCurrentFocus());
			// The list is hidden and the loading view shown until onSearchFetched reverses both.
			recycle.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			LyricsApi.instance.search(txt);
		}
	}

	@ResponseSubscriber public void onSearchFetched(SongListEvent event){
		loading.setVisibility(View.GONE);
		// songs is stored before the checks, so a failed search also replaces the previous list.
		songs = event.songs;
		if(event.error != null){
			Toast.makeText(this, R.string.msgGenErr, Toast.LENGTH_LONG).show();

		}else if(GeneralUtil.isNullOrEmpty(songs)){
			Toast.makeText(this, R.string.searchResultEmpty, Toast.LENGTH_LONG).show();

		}else{
			recycle.setVisibility(View.VISIBLE);

			// A new layout manager is set on every successful result and replaces the previous
			// one.
			recycle.setLayoutManager(new LinearLayoutManager(this));

			RecyclerView.Adapter adapter = SongAdapter
					.create(event.songs, this, ListMode.POPULAR);
			recycle.setAdapter(adapter);
		}
	}

	@Override public int getLayoutId() {
		return R.layout.activity_lyrics;
	}

	@SuppressWarnings("deprecation") public static Spanned toSpanned(String s){
		// On API 24 and later, FROM_HTML_MODE_LEGACY gives the same result as the one-argument
		// fromHtml used below that level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
		}else{
			return Html.fromHtml(s);
		}
	}

	public void loadBannerAd(){
		ViewGroup adsHolder = findViewById(R.id.adsHolder);
		MaxAdView adView = new MaxAdView(AppUtils.config.maxBanId, this);

		MaxAdViewAdListener listener = new MaxAdViewAdListener() {

			private void retryAd(MaxAdView adView){
				// A retry that fires after the screen is destroyed loads nothing.
				if(getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
				// The counter is never reset, even after a successful load, so it limits the
				// retries over the whole life of the activity.
				adRetryCount++;
				AppLog.debug("adsBan", "mopub onAdFailedToLoad re-try " + adRetryCount);
				adView.loadAd();
			}

			@Override public void onAdExpanded(MaxAd ad) {

			}

			@Override
			public void onAdCollapsed(MaxAd ad) {

			}

			@Override public void onAdLoaded(MaxAd ad) {
				AppLog.debug("adsBan", "onBannerLoaded");
				AppUtils.logAdWaterfall("adsBan", ad);
			}

			@Override public void onAdLoadFailed(String adUnitId, MaxError error) {
				AppLog.debug("adsBan", "onAdLoadFailed " + error);
				// The check uses the count before retryAd increments it. With adsFailTryCount 2,
				// the first two failures each schedule a retry, and a third failure schedules
				// none.
				if(adRetryCount < AppUtils.config.adsFailTryCount){
					// Posting through adsHolder runs the retry on the main thread after
					// adsFailTryDelayMillis.
					adsHolder.postDelayed(() -> retryAd(adView), AppUtils.config.adsFailTryDelayMillis);
				}
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				AppLog.debug("adsBan", "onAdDisplayFailed " + error);
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {

			}

			@Override
			public void onAdHidden(MaxAd ad) {

			}

			@Override
			public void onAdClicked(MaxAd ad) {
				AppLog.debug("adsBan", "onAdClicked");
			}
		};

		adView.setListener(listener);

		final int h = getResources().getDimensionPixelSize(R.dimen.bannerHeight);
		// Clearing the holder first means a repeated call shows one banner instead of stacking
		// several.
		adsHolder.removeAllViews();

		// The banner fills the width and takes its height from the bannerHeight dimension, in
		// pixels.
		adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		adsHolder.addView(adView);
		adView.loadAd();
	}

	/**
	 * adRetryCount is a field because the anonymous listener changes it, and a captured local
	 * variable would have to be effectively final.
	 */
	public int adRetryCount = 0;

	public static void safeStartActivity(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		// A null intent, for example from an unset URL, is ignored instead of being passed to
		// startActivity.
		if (intent == null)
			return;
		activity.startActivity(intent);
	}
}
