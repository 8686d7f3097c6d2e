/*
 * Shows web pages inside the app. onCreate inflates the layout, binds the five views and prepares
 * the WebView, and the three public handlers act on those bound fields, so none of them may run
 * before onCreate. Typed text is trimmed and passed through Navigator.prepareUrl before it is
 * loaded, and the page's load progress drives the bar.
 */
package robust.dev.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import jmb.ground.lyrics.R;

import unnamed.AppEnvironment;
import unnamed.Navigator;

/**
 * A small browser: the typed address opens in the WebView, its progress shows in the bar, back
 * goes back a page or closes the screen, and the menu opens the page outside the app.
 */
public class BrowserActivity extends AppCompatActivity {
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.text)
    public EditText text;
    @BindView(R.id.menu)
    public ImageView menu;
    @BindView(R.id.progress)
    public ProgressBar progress;
    @BindView(R.id.webView)
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Binding must follow setContentView, because the annotated fields are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading in this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 as the page loads.
                progress.setProgress(newProgress);
            }
        });
    }

    public void backClick(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public boolean onEditorAction(TextView editor, int actionId, KeyEvent event) {
        // The keyboard is hidden before loading, so the page is not covered while it opens.
        AppEnvironment.hideKeyboard(editor);
        webView.loadUrl(Navigator.prepareUrl(editor.getText().toString().trim()));
        // Returning true marks the editor action as handled, whatever the actionId or event.
        return true;
    }

    public void menuClick(View view) {
        Intent intent = Navigator.createViewIntent(webView.getUrl());
        // When createViewIntent gives null, the tap does nothing.
        if (intent != null) startActivity(intent);
    }
}
