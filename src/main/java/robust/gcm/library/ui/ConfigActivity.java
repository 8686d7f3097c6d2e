/*
 * Diagnostics screen whose buttons are wired to layout click handlers. On creation it sets three
 * toggles from stored settings, requests the Firebase instance-ID token and fetches the
 * advertising ID in the background, then fills the info text on the main thread. Buttons change
 * settings, clear data, run the update check, open the AppLovin mediation debugger or share
 * buildInfoText. Pushes arrive through onResponse while the activity is registered with
 * ActivityTracker, between onResume and onPause.
 */
package robust.gcm.library.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jmb.ground.lyrics.R;

import robust.dev.ui.LyricsActivity;
import robust.dev.ui.MainActivity;
import robust.gcm.library.model.MessageModel;
import robust.shared.GeneralUtil;

import unnamed.ActivityTracker;
import unnamed.AdsSettings;
import unnamed.AppEnvironment;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.DebugFlags;
import unnamed.DebugManager;
import unnamed.FcmTokenProvider;
import unnamed.IpCheckRouter;
import unnamed.OnEvent;
import unnamed.PushStore;
import unnamed.RatingHelper;
import unnamed.UpdateHelper;

public class ConfigActivity extends AppCompatActivity {
    public TextView infoText;

    public ToggleButton debugToggle;
    public ToggleButton adsToggle;
    public ToggleButton raterToggle;

    /**
     * Stays null until the token task succeeds, and buildInfoText prints "null" for it until then.
     */
    public String fcmToken;
    /**
     * Written on a background thread by fetchGoogleAdsId and read whenever the info text is
     * rebuilt.
     */
    public String googleAdsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar(toolbar);
        setTitle("configs");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        infoText            = findViewById(R.id.info);

        debugToggle         = findViewById(R.id.debug);
        adsToggle             = findViewById(R.id.ads);
        raterToggle         = findViewById(R.id.rater);

        //Notice: call on after-declare all variables above
        debugToggle.setChecked(PushStore.getPushEnabled());
        adsToggle.setChecked(AdsSettings.isEnabled());
        raterToggle.setChecked(RatingHelper.isForced());

        // The token is only stored in fcmToken. It appears on screen the next time the info text
        // is rebuilt, for example after the ads ID arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::handleFcmToken);

        // Posts to the main thread, which then hands the lookup to a background task, because
        // getAdvertisingIdInfo must not run on the main thread.
        AppUtils.runOnMainThread(() -> fetchAdsIdAsync());
    }

    private void handleFcmToken(Task task){
        if(!task.isSuccessful()){
            AppLog.info("fcmToken fail");
            return;
        }

        // The raw Task is cast to InstanceIdResult here to read the token.
        fcmToken = ((InstanceIdResult) task.getResult()).getToken();
        AppLog.info("fcmToken: "+fcmToken);
    }

    private void fetchAdsIdAsync() {
        // fetchGoogleAdsId may throw any Throwable, so it is passed through AppUtils.runSafely
        // instead of being called directly.
        AppUtils.runInBackground(() -> AppUtils.runSafely(this::fetchGoogleAdsId));
    }

    private void fetchGoogleAdsId() throws Throwable {
        AdvertisingIdClient.Info adInfo   = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        googleAdsId = adInfo.getId();

        AppLog.info("googleAdsId: "+googleAdsId);

        // The TextView is updated only back on the main thread.
        AppUtils.runOnMainThread(() -> refreshInfo());
    }

    private void refreshInfo() {
        infoText.setText(buildInfoText());
    }

    /**
     * Each toggle handler writes its button's new checked state straight to the matching setting.
     */
    public void toggleAds(View v){
        AdsSettings.setEnabled(adsToggle.isChecked());
    }
    public void toggleDebug(View v){
        PushStore.setPushEnabled(debugToggle.isChecked());
    }
    public void toggleRater(View v){
        RatingHelper.setForced(raterToggle.isChecked());
    }


    public void clearData(View view){
        AppUtils.clearAppData(getApplication());
    }

    public void init(View view){
        UpdateHelper.checkInBackground(this);
    }

    public void crash(View view){
        // Integer division by zero throws ArithmeticException, so this handler ends in an uncaught
        // exception.
        int x = 5/0;
    }

    public void share(View view){
        AppLog.error("debug1:"+DebugFlags.a);

        try {
            // Sets the public static field a of DebugFlags to true through reflection, and the log
            // lines before and after show its value. Any reflection error is only logged, and the
            // share still goes ahead.
            Field dField = DebugFlags.class.getField("a");
            dField.setAccessible(true);

            dField.set(null,true);
        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }

        AppLog.error("debug2:"+DebugFlags.a);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "app info");
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildInfoText());

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }

    public void register(View view){
        AppLovinSdk.getInstance( this ).showMediationDebugger();
    }


    public void pushes(View view){
        infoText.setText("loading..");
        DebugManager.from(this).refresh();
    }

    /**
     * Builds one line per item, and any value not yet loaded prints as "null". The config is
     * appended last as formatted JSON.
     */
    public final String buildInfoText(){
        String result = "";
        result += ("fcmToken: "+fcmToken);
        result += ("\nfcmToken2: "+FcmTokenProvider.INSTANCE.getToken());
        result += ("\ngoogleAdsId: "+googleAdsId);
        result += ("\nandroidId: "+Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        result += ("\nBuildConfig: "+"debug:false |sha:417bd50 |time:01.11.2023 13:24:59");
        result += ("\nbuild: "+getPackageName()+" "+AppEnvironment.getVersionName()+" - "+AppEnvironment.getVersionCode());
        result += ("\nmodel: "
                +Build.PRODUCT
                +"-"+Build.BRAND
                +"-"+Build.MANUFACTURER
                +"-"+Build.DEVICE
                +"-"+Build.MODEL);
        result += ("\nos: "+Build.VERSION.RELEASE+" - "+Build.VERSION.SDK_INT);
        result += ("\n\ninit: "+AppUtils.formatJson(GeneralUtil.toJson(AppUtils.config)));

        AppLog.info("info: "+result);

        return result;
    }

    /*
    BUS
     */

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.register(this);
    }

    @Override
    public void onPause() {
        ActivityTracker.unregister(this);
        super.onPause();
    }

    @OnEvent
    public void onResponse(ArrayList<MessageModel> list) {
        String text = "";

        // Walks the list from the end, so the highest index comes first; each line is the index, a
        // dot and the model's toString. An empty list clears the text.
        for(int i=list.size()-1;i>=0;i--){
            MessageModel model = list.get(i);
            text += (""+i+". "+model+"\n");
        }

        infoText.setText(text);
    }

    /*
    Toolbar
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==android.R.id.home){
            // The up arrow closes the screen, and the item is still passed to the superclass.
            this.finish();
        }

        return super.onOptionsItemSelected(item);

    }


    public void location(View view){
        // IpCheckRouter is enabled before routing, so the route call sees it turned on.
        IpCheckRouter.enabled = true;
        IpCheckRouter.route(this, LyricsActivity.class, MainActivity.class);
    }

    public void appSettings(View view){
        // Opens the system details page for this app's own package through a package: URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        startActivity(intent);

    }
}
