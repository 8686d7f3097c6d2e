/*
 * Binds BrowserActivity's back, text, menu, progress and webView fields from source. Back and menu
 * get debounced click listeners that call backClick and menuClick, and the text field gets an
 * editor-action listener that forwards to onEditorAction. The three views with listeners are also
 * kept in fields of their own, so unbind can remove the listeners after it has nulled the target's
 * fields.
 */
package robust.dev.browser;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jmb.ground.lyrics.R;

public class BrowserActivity_ViewBinding implements Unbinder {
  public BrowserActivity target;

  /**
   * These copies outlive unbind's nulling of the target's fields and are used to detach the
   * listeners.
   */
  public View backView;
  public View textView;
  public View menuView;

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'backClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // A debouncing listener drops further clicks until the main thread's next frame, so a quick
    // double tap calls backClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, butterknife.R.id.text, "field 'text' and method 'onEditorAction'");
    target.text = Utils.castView(view, butterknife.R.id.text, "field 'text'", EditText.class);
    textView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView editor, int actionId, KeyEvent event) {
        // The result tells the TextView whether the activity handled the action.
        return target.onEditorAction(editor, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu, "field 'menu' and method 'menuClick'");
    target.menu = Utils.castView(view, R.id.menu, "field 'menu'", ImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.menuClick(clicked);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.text = null;
    target.menu = null;
    target.progress = null;
    target.webView = null;

    // Listeners are removed through the kept views, since the target's fields are already null.
    backView.setOnClickListener(null);
    backView = null;
    ((TextView) textView).setOnEditorActionListener(null);
    textView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
