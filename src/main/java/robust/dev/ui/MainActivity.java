/*
 * Runs the app's main screen: a navigation drawer that swaps the search, popular and library
 * fragments or opens outside links, a Google sign-in panel in the drawer header, and a mini player
 * bar for PlayerService. Player commands go out as intents through startService, and player state
 * comes back as PlayerEvent and PositionEvent objects handled by the @ResponseSubscriber methods,
 * which redraw the bar. Each incoming intent, at creation and through onNewIntent, is checked in
 * turn for a library flag, a shared video link to queue on the Downloader, and plain text to
 * search for. Shuffle, repeat and the signed-in account are kept in FcmTokenProvider.INSTANCE.
 * onCreate sets sessionManager and downloadManager before initViews and the intent handling, since
 * both read them.
 */
package robust.dev.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationView;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

import jmb.ground.lyrics.R;

import robust.dev.misc.PlayerService;
import robust.gcm.library.model.LoginModel;
import robust.gcm.library.ui.BaseActivity;
import robust.gcm.library.ui.ConfigActivity;
import robust.shared.SongModel;
import robust.shared.StringUtil;

import unnamed.EventTracker;
import unnamed.PlaySongEvent;
import unnamed.PlayerAction;
import unnamed.PlayerEvent;
import unnamed.AppLog;
import unnamed.ResponseSubscriber;
import unnamed.PositionEvent;
import unnamed.Navigator;
import unnamed.PushStore;
import unnamed.Downloader;
import unnamed.DownloadEvent;
import unnamed.ActivityTracker;
import unnamed.MarketLauncher;
import unnamed.SearchEvent;
import unnamed.BaseFragment;
import unnamed.SongDownloadTask;
import unnamed.SeekEvent;
import unnamed.FcmTokenProvider;
import unnamed.UpdateHelper;
import unnamed.AppEnvironment;
import unnamed.PermissionHelper;
import unnamed.StoreLinkBuilder;
import unnamed.DrawerListenerAdapter;
import unnamed.AppUtils;
import unnamed.SearchSource;

/**
 * Besides being the screen, acts as the drawer's item listener, the seek bar's listener and the
 * connection-failure listener of the sign-in client.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, SeekBar.OnSeekBarChangeListener, GoogleApiClient.OnConnectionFailedListener {
    @BindView(R.id.root)
    public DrawerLayout drawerLayout;
    @BindView(R.id.navigation)
    public NavigationView navigationView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @Nullable
    @BindView(R.id.text2)
    public TextView text2;
    @Nullable
    @BindView(R.id.text1)
    public TextView text1;
    @Nullable
    @BindView(R.id.logo)
    public ImageView logo;
    @Nullable
    @BindView(R.id.login)
    public SignInButton login;
    @BindView(R.id.playerBox)
    public View playerBox;
    @BindView(R.id.titleTv)
    public TextView titleTv;
    @BindView(R.id.currentTv)
    public TextView currentTv;
    @BindView(R.id.durationTv)
    public TextView durationTv;
    @BindView(R.id.playerSb)
    public SeekBar playerSb;
    @BindView(R.id.closeIV)
    public ImageView closeIV;
    @BindView(R.id.nextIv)
    public ImageView nextIv;
    @BindView(R.id.playChc)
    public CheckBox playChc;
    @BindView(R.id.prevIv)
    public ImageView prevIv;
    @BindView(R.id.shuffleChc)
    public CheckBox shuffleChc;
    @BindView(R.id.repeatChc)
    public CheckBox repeatChc;
    /**
     * Shared store for the shuffle and repeat flags, the signed-in LoginModel and the current
     * search source.
     */
    public FcmTokenProvider sessionManager;
    public Downloader downloadManager;
    /**
     * Built in initNavigationHeader and used by both the sign-in and sign-out calls, so it is null
     * until that method has run.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Starts at zero, so the first back press can never fall inside the two-second window and
     * always shows the exit snackbar.
     */
    public long lastBackPressTime;
    /**
     * Id of the drawer item whose fragment is showing; zero until the first selection, which lets
     * initViews' first selectMenuItem call get past the same-item check.
     */
    public int selectedMenuId;
    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // vector drawables can be used from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.log("onCreate: " + getIntent().getExtras() + " " + savedInstanceState);

        super.onCreate(savedInstanceState);

        sessionManager = FcmTokenProvider.INSTANCE;
        downloadManager = Downloader.instance;
        initViews();
        initNavigationHeader();
        // The platform only calls onNewIntent for later intents, so the launch intent is passed
        // through the same handlers here, and only when it carries extras.
        if (getIntent() != null && getIntent().getExtras() != null)
            onNewIntent(getIntent());

        AppUtils.checkNetworkConnected();
        showMessageDialog();
        // Updates the security provider from Play services; a repairable failure asks Play
        // services for an error dialog using its status code, while a missing Play services
        // install is only logged.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            AppLog.logException(e);
        }

        // Asks for write access at every start until it is granted; the answer arrives in
        // onRequestPermissionsResult.
        if (!PermissionHelper.hasWritePermission()) {
            PermissionHelper.requestWritePermission(this);
        }
    }

    /**
     * Setting selectedMenuId first means a later tap on Search in the drawer hits the same-item
     * check in onNavigationItemSelected and keeps this search fragment instead of replacing it
     * with an empty one.
     */
    @ResponseSubscriber
    public void onSearchEvent(SearchEvent event) {
        selectedMenuId = R.id.mnSearch;
        navigationView.getMenu().findItem(R.id.mnSearch).setChecked(true);
        AppUtils.replaceFragment(MainActivity.this, SearchFragment.newInstance(event.query));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.closeIV)
    public void close(View view) {
        // Setting y to the drawer's height puts the bar's top edge at the bottom of the screen,
        // out of sight; its visibility stays VISIBLE, which onWindowFocusChanged relies on.
        startService(PlayerService.createActionIntent(this, PlayerAction.STOP));
        playerBox.animate().y(drawerLayout.getHeight()).start();
    }

    @OnClick(R.id.shuffleChc)
    public void shuffleClick(View view) {
        // The checkbox has already toggled when the click arrives. Shuffle and repeat exclude each
        // other: any click here, on or off, clears repeat both on screen and in the store.
        sessionManager.setShuffleOn(shuffleChc.isChecked());
        AppUtils.showToastFromRes(shuffleChc.isChecked() ? R.string.shuffleOn : R.string.shuffleOff);
        repeatChc.setChecked(false);
        sessionManager.setRepeatOn(false);
    }

    @OnClick(R.id.repeatChc)
    public void repeatClick(View view) {
        // Mirror of shuffleClick: any click clears shuffle both on screen and in the store.
        sessionManager.setRepeatOn(repeatChc.isChecked());
        AppUtils.showToastFromRes(repeatChc.isChecked() ? R.string.repeatOn : R.string.repeatOff);
        shuffleChc.setChecked(false);
        sessionManager.setShuffleOn(false);
    }

    @OnClick(R.id.playerBox)
    @SuppressWarnings("unused")
    public void playerBoxClick(View view) {
        // Only logs; a click listener makes the bar clickable, so taps on it are consumed by the
        // bar.
        AppLog.log("player clicked");
    }

    @OnClick(R.id.nextIv)
    @SuppressWarnings("unused")
    public void next(View view) {
        startService(PlayerService.createActionIntent(this, PlayerAction.NEXT));
    }

    @OnClick(R.id.prevIv)
    @SuppressWarnings("unused")
    public void prev(View view) {
        startService(PlayerService.createActionIntent(this, PlayerAction.PREV));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.playChc)
    public void play(View view) {
        // Ignore taps while the current song is still loading
        if(titleTv.getText().toString().contains(getString(R.string.loading)))
            return;

        // Every tap sends PAUSE whatever the checkbox now shows; the checkbox is then set from the
        // PLAY or PAUSE PlayerEvent handled in onPlayerEvent.
        startService(PlayerService.createActionIntent(this, PlayerAction.PAUSE));
    }

    /**
     * Wired to the header's second text view in initNavigationHeader; sign-out finishes
     * asynchronously and its Status is handed to onLogoutResult.
     */
    private void onLogoutClick(View view) {
        AppLog.log("logoutClick");
        EventTracker.track("login", "logoutClick");
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                onLogoutResult(status);
            }
        });
    }

    /**
     * Only a successful sign-out puts the header back to its signed-out look and clears the stored
     * account by saving null.
     */
    private void onLogoutResult(Status status) {
        AppLog.log("logout result: " + status);
        EventTracker.track("login", "logoutResult: " + status.isSuccess());
        if (!status.isSuccess())
            return;

        login.setVisibility(View.VISIBLE);
        logo.setImageResource(R.drawable.account_gray);
        text1.setVisibility(View.GONE);
        text2.setText(R.string.msgLogin);
        sessionManager.setLoginModel(null);
    }

    /**
     * Needs a network connection; the sign-in screen's answer comes back to onActivityResult under
     * request code 9001.
     */
    private void onLoginClick(View view) {
        AppLog.log("loginClick");
        EventTracker.track("login", "loginClick");

        if (!AppUtils.checkNetworkConnected())
            return;

        startActivityForResultSafely(this, Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 9001);
    }

    /**
     * Ids missing from the menu are ignored; other ids go through the same handler as a drawer
     * tap, so its same-item check and tracking apply.
     */
    public void selectMenuItem(@IdRes int itemId) {
        MenuItem menuItem = navigationView.getMenu().findItem(itemId);
        if (menuItem == null)
            return;
        onNavigationItemSelected(menuItem);
    }

    /**
     * The target y aligns the bar's bottom with the drawer's bottom: a 1920 px drawer and a 160 px
     * bar give y = 1760. event.index must be a valid index into event.songs. The loading suffix is
     * what play() checks to ignore taps, and it stays until a PREPARED event rewrites the title.
     */
    public final void showPlayerBox(PlaySongEvent event) {
        playerBox.setVisibility(View.VISIBLE);
        int y = drawerLayout.getHeight() - playerBox.getHeight();
        playerBox.animate().y(y).start();
        SongModel song = event.songs.get(event.index);
        titleTv.setText(song.title + " " + getString(R.string.loading));
        titleTv.setSelected(true);
        playChc.setChecked(true);
    }

    /**
     * Switches the header to the signed-in look with text2 as the sign-out label; the photo is
     * loaded only for a non-empty URL, showing one gray while loading and another if loading
     * fails.
     */
    public final void updateLoginPanel(LoginModel model) {
        AppLog.log("updateLoginPanel:" + model);
        login.setVisibility(View.GONE);
        text1.setVisibility(View.VISIBLE);
        text2.setText(R.string.logout);
        text1.setText(model.displayName);
        if (!StringUtil.isNullOrEmpty(model.photoUrl))
            Picasso.with(this).load(model.photoUrl).placeholder(R.color.gray2).error(R.color.gray3).into(logo);
    }

    /**
     * Every item closes the drawer, hides the keyboard and is tracked by its title. Link items
     * open another activity and leave selectedMenuId and the checked item unchanged; only the
     * final branch swaps fragments. Every branch returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = drawerLayout;
        drawer.closeDrawers();
        AppEnvironment.hideKeyboard(getCurrentFocus());
        EventTracker.track("leftMenu", item.getTitle().toString());
        if (item.getItemId() == R.id.mnOtherApps) {
            startActivitySafely(this, Navigator.createViewIntent(AppUtils.config.otherApps));
        } else if (item.getItemId() == R.id.mnFacebook) {
            startActivitySafely(this, Navigator.createViewIntent(AppUtils.config.facebook));
        } else if (item.getItemId() == R.id.mnTwitter) {
            startActivitySafely(this, Navigator.createViewIntent(AppUtils.config.twitter));
        } else if (item.getItemId() == R.id.mnRate) {
            startActivitySafely(this, Navigator.createViewIntent(new StoreLinkBuilder(this).getStoreUrl()));
        } else if (item.getItemId() == R.id.mnShare) {
            // When push is enabled, the config screen is started first and the share chooser right
            // after it.
            if (PushStore.getPushEnabled())
                startActivitySafely(this, new Intent(this, ConfigActivity.class));

            startActivitySafely(this, Navigator.createShareIntent("jumboMarket2", AppUtils.getShareMessage()));
        } else if (item.getItemId() == R.id.mnFeedback) {
            // The subject holds the OS release, the app version, the maker and model, then blank
            // lines.
            String version = "1.41";
            String subject = "OS Version: " + Build.VERSION.RELEASE + "\nApp Version: " + version + "\nPhone : " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "\n\n\n";
            startActivitySafely(this, Navigator.createMailIntent("jumboMarket2", subject, AppUtils.config.feedbackMail));
        } else if (item.getItemId() == R.id.mnVersion) {
            // When push is enabled the version item does nothing.
            if (PushStore.getPushEnabled())
                return true;
            startActivitySafely(this, Navigator.createViewIntent(AppUtils.config.blog));
        } else {
            // Selecting the item that is already showing does nothing, so its fragment is not
            // rebuilt.
            if (selectedMenuId == item.getItemId())
                return true;

            selectedMenuId = item.getItemId();
            item.setChecked(true);
            // Only the search, popular and library ids produce a fragment.
            BaseFragment fragment = null;
            if (item.getItemId() == R.id.mnSearch)
                fragment = new SearchFragment();
            else if (item.getItemId() == R.id.mnPopular)
                fragment = new PopularFragment();
            else if (item.getItemId() == R.id.mnLibrary) {
                fragment = new LibraryFragment();
            }
            AppUtils.replaceFragment(this, fragment);
        }
        return true;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sign-in result without data counts as a failure, like an unsuccessful sign-in.
        AppLog.log("onActivityResult " + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 9001: Google sign-in, 9002: install permission request
        if (requestCode == 9001 && data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            EventTracker.track("login", "loginResult: " + result.isSuccess());

            if (result.isSuccess()) {
                // The account fields are copied into a new LoginModel; the header is updated, the
                // login is logged in the background, and the model is stored for the next start.
                GoogleSignInAccount account = result.getSignInAccount();
                LoginModel model = new LoginModel();
                model.app = AppUtils.getBuildVariant();
                model.googleId = account.getId();
                model.displayName = account.getDisplayName();
                model.mail = account.getEmail();

                // Accounts without a photo leave photoUrl unset, so updateLoginPanel skips loading
                // an image.
                if (account.getPhotoUrl() != null)
                    model.photoUrl = account.getPhotoUrl().toString();

                updateLoginPanel(model);
                UpdateHelper.logLoginAsync(model);
                sessionManager.setLoginModel(model);
            } else
                AppUtils.makeSnackbarFromRes(R.string.msgGenErr).show();
        } else if (requestCode == 9001)
            AppUtils.makeSnackbarFromRes(R.string.msgGenErr).show();
        else if (requestCode == PermissionHelper.REQUEST_INSTALL) {
            // Once install permission is granted the market URL is opened through MarketLauncher;
            // if not, the permission is requested again.
            EventTracker.track("installRequest", PermissionHelper.canInstall() + "");
            if (PermissionHelper.canInstall())
                new MarketLauncher(this, AppUtils.config.marketUrl).execute();

            else
                PermissionHelper.requestInstallPermission(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press for itself.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Exit only when back is pressed twice within two seconds
        long current = System.currentTimeMillis();
        // Example: a press at 10000 ms stores 10000; a press at 11500 ms finds 12000 > 11500 and
        // exits, while one at 12500 ms shows the snackbar again and restarts the window.
        if (lastBackPressTime + 2000 > current)
            super.onBackPressed();
        else {
            AppUtils.makeSnackbarFromRes(R.string.appExit).show();
            lastBackPressTime = current;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the activity keeps its views as they are.
        super.onConfigurationChanged(newConfig);
        AppLog.log("onConfigurationChanged: " + newConfig);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Reached when the sign-in client set up with enableAutoManage cannot connect.
        AppLog.log("onConnectionFailed" + result);
        AppUtils.makeSnackbarFromRes(R.string.msgGenErr).show();
    }

    @Override
    public void onDestroy() {
        // Removes this activity from ActivityTracker, which also posts SeekEvents from
        // onProgressChanged, before the activity is torn down.
        ActivityTracker.unregister(this);
        super.onDestroy();
    }

    @ResponseSubscriber
    public void onDownload(DownloadEvent event) {
        // A failed lookup or an empty URL only shows an error and records which search source was
        // in use.
        if (event.error != null || StringUtil.isNullOrEmpty(event.url)) {
            AppUtils.makeSnackbar(getString(R.string.msgGenErr)).show();
            EventTracker.track("downloadError", sessionManager.getSearchSource().name());
            return;
        }

        // A preview that did not come from a share is dropped without any message.
        final SongModel song = event.song;
        // Previews are only downloaded when they were shared into the app
        if (song.isComingFromShare)
            new SongDownloadTask(event).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else if (!song.isPreview)
            new SongDownloadTask(event).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and then still reaches the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Handled here, so the platform's key-up does not go back a second time.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handlers run in this order: library flag, shared link, plain-text search. getIntent()
        // still returns the launch intent, since setIntent is not called, so each handler reads
        // the intent passed in.
        AppLog.log("onNewIntent: " + intent.getExtras());
        super.onNewIntent(intent);
        handleLibraryIntent(intent);
        checkForShare(intent);
        checkForPushSearch(intent);
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info item is left to other handlers; any other item, including the toolbar's
        // navigation icon, opens the drawer.
        if (item.getItemId() == R.id.mnInfo) {
            return false;
        }
        drawerLayout.openDrawer(GravityCompat.START);
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @ResponseSubscriber
    public void onPlaySongEvent(PlaySongEvent songEvent) {
        // The service gets the whole list and start index, and the bar shows the chosen song as
        // loading until PREPARED arrives.
        startService(PlayerService.createPlayIntent(this, songEvent.songs, songEvent.index));
        showPlayerBox(songEvent);
    }

    @ResponseSubscriber
    public void onPlayerEvent(PlayerEvent event) {
        // Events can still arrive while the activity is finishing, so they are ignored then. Also
        // called directly from onWindowFocusChanged to refill the bar.
        if (isFinishing() || currentTv == null)
            return;

        PlayerAction action = event.action;
        if (action == PlayerAction.PREPARED) {
            titleTv.setText(event.song.title);
            playChc.setChecked(true);
            currentTv.setText("00:00");
            durationTv.setText(event.song.getFormattedDuration());
            playerSb.setProgress(0);
            // The seek bar's range is the song's duration, cast to int, and position events set
            // progress in the same units.
            playerSb.setMax((int) event.song.duration);
        } else if (action == PlayerAction.PAUSE)
            playChc.setChecked(false);
        else if (action == PlayerAction.PLAY)
            playChc.setChecked(true);
        else if (action == PlayerAction.STOP) {
            // Same slide-out as close(), with the bar still VISIBLE.
            playerBox.animate().y(drawerLayout.getHeight()).start();
        } else if (action == PlayerAction.REQUEST) {
            durationTv.setText("00:00");
            currentTv.setText("00:00");
            titleTv.setText(event.song.title + " " + getString(R.string.loading));
            titleTv.setSelected(true);
        } else if (action == PlayerAction.FAIL) {
            titleTv.setText(event.song.title  + " " + getString(R.string.cannotPlay));
            titleTv.setSelected(true);
        }
    }

    @SuppressWarnings("unused")
    @ResponseSubscriber
    public void onPlayerPositionChangeEvent(PositionEvent event) {
        if (isFinishing() || currentTv == null)
            return;

        // Position text uses the same formatter as the duration, so both labels match.
        currentTv.setText(SongModel.getFormattedDuration(event.position));
        playerSb.setProgress(event.position);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are posted; progress set from position events has fromUser false,
        // so it does not send a seek back to the player.
        if (fromUser)
            ActivityTracker.post(new SeekEvent(progress));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The arrays are empty when the request was interrupted
        if (permissions.length > 0 && grantResults.length > 0)
            AppLog.logTagged("onRequestPermissionsResult", permissions[0] + " " + grantResults[0]);
        // Runs for any request code; whenever write access is still missing afterwards,
        // PermissionHelper handles the denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!PermissionHelper.hasWritePermission())
            PermissionHelper.onWritePermissionDenied();
    }

    /**
     * Required by the seek bar listener; seeking is handled entirely in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View heights are known once the window has focus, unlike in onCreate. Runs only while
        // the bar is not VISIBLE: it is parked just below the screen and made visible, so later
        // focus changes return early. If PlayerService still holds a playlist, the bar slides up
        // and is filled as if the current song had just been prepared.
        super.onWindowFocusChanged(hasFocus);
        if (playerBox.getVisibility() == View.VISIBLE)
            return;
        playerBox.setY(drawerLayout.getHeight());
        playerBox.setVisibility(View.VISIBLE);
        List<SongModel> songs = PlayerService.playlist;
        if (songs != null) {
            showPlayerBox(new PlaySongEvent(songs, PlayerService.currentIndex));
            onPlayerEvent(new PlayerEvent(PlayerAction.PREPARED, PlayerService.getCurrentSong()));
        }
    }

    public final void checkForPushSearch(Intent intent) {
        // Empty text and text starting with "http" are skipped; links are left to checkForShare.
        final String s = intent.getStringExtra(Intent.EXTRA_TEXT);
        AppLog.log("checkForPushSearch: " + s);
        if (StringUtil.isNullOrEmpty(s) || s.startsWith("http"))
            return;
        // The search runs after a delay equal to the platform's long animation time, on the
        // drawer's message queue.
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postSearchEvent(s);
            }
        }, getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    /**
     * Only text containing "youtu" is handled. The id and title come from the URL's form, the song
     * is queued for download on the first search source, and a readable title is also searched
     * for.
     */
    public final void checkForShare(Intent intent) {
        String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        AppLog.log("checkForShare: title:" + title + " url:" + url);
        if (StringUtil.isNullOrEmpty(url) || !url.contains("youtu"))
            return;

        SongModel song = new SongModel();
        song.isComingFromShare = true;
        if (url.contains("watch?v=")) {
            // The id is the v parameter's value, e.g. ".../watch?v=abc123&t=30" gives "abc123".
            song.id = url.substring(url.indexOf("watch?v=") + 8).split("&")[0];

            // The title is what comes before the last hyphen, e.g. "Artist - Song - Extra" gives
            // "Artist - Song"; without a hyphen or a subject the title is built from the id.
            int s = title == null ? -1 : title.lastIndexOf("-");
            if (s == -1)
                song.title = "youtube-" + song.id;
            else {
                song.title = title.substring(0, s).trim();
                checkForPushSearch(new Intent().putExtra(Intent.EXTRA_TEXT, song.title));
            }

        } else {
            // The id is the last path segment without a query, e.g. "youtu.be/abc123?si=x" gives
            // "abc123".
            song.id = url.substring(url.lastIndexOf("/") + 1).split("\\?")[0];
            // The title is the text between the first and last double quote, e.g. Watch "My Song"
            // here gives My Song; no quote or a single quote falls back to the id-based title.
            int s = title == null ? -1 : title.indexOf("\"");
            int e = title == null ? -1 : title.lastIndexOf("\"");
            if (s == -1 || e == s)
                song.title = "youtube-" + song.id;
            else {
                song.title = title.substring(s + 1, e).trim();
                checkForPushSearch(new Intent().putExtra(Intent.EXTRA_TEXT, song.title));
            }
        }
        downloadManager.download(SearchSource.SOURCE1, song);
        AppUtils.makeSnackbar(getString(R.string.dowloadingSong, song.title)).show();
    }

    public static Intent createIntent(Context context, boolean library) {
        // The "library" extra is read by handleLibraryIntent.
        return new Intent(context, MainActivity.class).putExtra("library", library);
    }

    public final void handleLibraryIntent(Intent intent) {
        if (!intent.getBooleanExtra("library", false))
            return;

        // Goes through the drawer handler, so the drawer closes, the choice is tracked, and
        // nothing happens if the library is already showing.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.mnLibrary));
    }

    /**
     * The sign-in client is tied to this activity's lifecycle by enableAutoManage, with this
     * activity as its failure listener. A stored account restores the signed-in header at start,
     * and the whole header is hidden when ads are disabled.
     */
    public final void initNavigationHeader() {
        // These @Nullable bindings are reassigned from the view returned by navigationView.getHeaderView(0).
        // The login panel methods use these references.
        logo = navigationView.getHeaderView(0).findViewById(R.id.logo);
        text1 = navigationView.getHeaderView(0).findViewById(R.id.text1);
        text2 = navigationView.getHeaderView(0).findViewById(R.id.text2);
        login = navigationView.getHeaderView(0).findViewById(R.id.login);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();

        login.setSize(SignInButton.SIZE_STANDARD);
        login.setScopes(options.getScopeArray());
        login.setOnClickListener(this::onLoginClick);
        text2.setOnClickListener(view -> this.onLogoutClick(view));
        LoginModel model = sessionManager.getLoginModel();
        if (model != null)
            updateLoginPanel(model);

        if (AppUtils.isAdsDisabled())
            navigationView.getHeaderView(0).setVisibility(View.GONE);
    }

    public final void initViews() {
        // The checkboxes start from the stored flags, so the player bar shows the saved shuffle
        // and repeat state.
        shuffleChc.setChecked(sessionManager.isShuffleOn());
        repeatChc.setChecked(sessionManager.isRepeatOn());
        titleTv.setSelected(true);
        playerSb.setOnSeekBarChangeListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        DrawerLayout drawer = drawerLayout;
        // Any drawer state change, opening, closing or dragging, hides the keyboard.
        drawer.addDrawerListener(new DrawerListenerAdapter() {
            @Override
            public void onDrawerStateChanged(int newState) {
                AppEnvironment.hideKeyboard(getCurrentFocus());
            }
        });
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        navigationView.getMenu().findItem(R.id.mnVersion).setTitle("v" + "1.41");
        // The Rate item is hidden when the blog link is used.
        if (AppUtils.useBlogLink())
            navigationView.getMenu().findItem(R.id.mnRate).setVisible(false);
        // Runs last and, as selectedMenuId is still zero, always creates the search fragment at
        // start.
        selectMenuItem(R.id.mnSearch);
    }

    /**
     * Positive button of the message dialog; the URL is opened only through
     * AppUtils.startActivityIfResolvable. The unused parameters match the dialog listener's
     * signature.
     */
    private void openMessageUrl(DialogInterface dialog, int which) {
        Intent intent = Navigator.createViewIntent(AppUtils.config.msgUrl);
        AppUtils.startActivityIfResolvable(this, intent);
    }

    private void postSearchEvent(String query) {
        onSearchEvent(new SearchEvent(query));
    }

    /**
     * Marks the message as not to be shown again; dialog and which are unused and only match the
     * listener's signature.
     */
    public static void saveDontShowPreference(SharedPreferences preferences, String key, DialogInterface dialog, int which) {
        preferences.edit().putBoolean(key, true).apply();
    }

    /**
     * Skipped when ads are disabled, when there is no message, or when the user chose not to see
     * this message again. Close only dismisses the dialog.
     */
    public final void showMessageDialog() {
        if (AppUtils.isAdsDisabled())
            return;
        if (StringUtil.isNullOrEmpty(AppUtils.config.msgContent))
            return;
        SharedPreferences preferences = AppUtils.getPrefs();
        // Each message is remembered by the hash of its content
        String key = AppUtils.config.msgContent.hashCode() + "";
        if (preferences.getBoolean(key, false))
            return;
        new AlertDialog.Builder(this)
                .setMessage(AppUtils.config.msgContent)
                .setTitle(AppUtils.config.msgTitle)
                .setPositiveButton(R.string.ok, this::openMessageUrl)
                .setNegativeButton(R.string.close, null)
                .setNeutralButton(R.string.dontShow, (di, i) -> saveDontShowPreference(preferences, key, di, i))
                .show();
    }

    // Ignores null intents
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        activity.startActivity(intent);
    }

    // Ignores null intents
    public static void startActivityForResultSafely(FragmentActivity fragmentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;

        fragmentActivity.startActivityForResult(intent, requestCode);
    }

}
