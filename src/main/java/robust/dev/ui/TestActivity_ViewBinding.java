/*
 * Fills TestActivity's three view fields from the source view when constructed and sets them back
 * to null in unbind; no listeners are attached. unbind clears target first, so a second call
 * throws IllegalStateException.
 */
package robust.dev.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jmb.ground.lyrics.R;

public class TestActivity_ViewBinding implements Unbinder {
    public TestActivity target;

    @UiThread
    public TestActivity_ViewBinding(TestActivity target, View source) {
        this.target = target;

        // Each lookup fails with its field description if the layout lacks the id.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.text = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'text'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progress = null;
        target.text = null;
    }
}
