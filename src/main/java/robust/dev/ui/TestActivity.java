/*
 * Test screen that loads the page at config.yt1sDownloadUrl in a WebView, injects a bundled script
 * from assets and calls its download function with a fixed videoId. onCreate binds views, reads
 * source1.js into sourceScript, configures the WebView and loads the page. step1 then runs two
 * delayed steps, each config.youtubeDelay milliseconds apart. The page can call startDownload
 * through the "Android" JavaScript interface, and downloads the WebView starts are reported to
 * onDownloadStarted.
 */
package robust.dev.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.io.InputStream;

import jmb.ground.lyrics.R;

import robust.shared.FileUtil;
import robust.shared.SongModel;

import unnamed.AppLog;
import unnamed.AppContextHolder;
import unnamed.AppUtils;

@SuppressLint("SetTextI18n")
public class TestActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    public WebView webView;

    @BindView(R.id.progress)
    public ProgressBar progress;

    @BindView(butterknife.R.id.text)
    public EditText text;

    /**
     * Used as the argument of the injected download call and as the id of the SongModel built on
     * download.
     */
    public String videoId = "U66ixhdbxEI";
    public String sourceScript = "";

    /**
     * Callable from page JavaScript as Android.startDownload(url); such calls arrive off the main
     * thread, hence the toast goes through showToastOnMain.
     */
    @JavascriptInterface
    public void startDownload(String url) {
        AppLog.info("startDownload " + url);
        AppUtils.showToastOnMain(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        // The script must be loaded before step1 injects it; a failed asset read is rethrown and
        // ends the activity's creation.
        try {
            InputStream is = AppContextHolder.context.getAssets().open("source1.js");
            sourceScript = FileUtil.convertStreamToString(is);
            AppLog.info("source1.js:\n" + sourceScript);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        setupWebView();
        // The same URL is shown in the text field and loaded.
        text.setText(AppUtils.config.yt1sDownloadUrl);
        webView.loadUrl(AppUtils.config.yt1sDownloadUrl);
    }

    public final void setupWebView() {
        // Registered before loadUrl because an interface added to a WebView becomes visible to
        // page script only from the next page load.
        webView.addJavascriptInterface(this, "Android");
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLog.info("pageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLog.info("pageStarted: " + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                AppLog.info("js: " + consoleMessage.sourceId() + "|" + consoleMessage.lineNumber() + "|" + consoleMessage.message());
                // Returning true marks the message handled after it is logged.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null == view) return;
                AppLog.info("onProgressChanged: " + view.getUrl() + " " + newProgress);
                // WebView reports progress from 0 to 100, matching the bar's default range.
                progress.setProgress(newProgress);
            }
        });
        webView.setDownloadListener(this::onDownloadStarted);
    }

    /**
     * Logs the download URL and user agent the WebView passes on.
     */
    private void onDownloadStarted(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        AppLog.info("onDownloadStart"
                + "\nua: " + userAgent
                + "\nurl: " + url);
        SongModel song = new SongModel();
        song.id = videoId;
        song.title = "tarkan - yolla";
    }

    /**
     * Two staged delays: with youtubeDelay 2000, the script is injected 2000 ms after step1 and
     * download runs 4000 ms after it.
     */
    public void step1(View view) {
        view.postDelayed(() -> loadDownloadScript(view), AppUtils.config.youtubeDelay);
    }

    private void loadDownloadScript(View view) {
        // A javascript: URL evaluates sourceScript inside the currently loaded page, so that page
        // must still be loaded when the later call runs.
        webView.loadUrl("javascript:" + sourceScript);
        view.postDelayed(this::runDownloadScript, AppUtils.config.youtubeDelay);
    }

    private void runDownloadScript() {
        // videoId is placed inside single quotes as a JavaScript string argument.
        webView.loadUrl("javascript:download('" + videoId + "')");
    }
}
