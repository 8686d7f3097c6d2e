/*
 * Binds SongViewHolder: the constructor looks up each required view in source by id and casts it
 * to its field's type, and unbind clears the fields and the stored target.
 */
package robust.dev.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jmb.ground.lyrics.R;

public class SongViewHolder_ViewBinding implements Unbinder {
  public SongViewHolder target;

  @UiThread
  public SongViewHolder_ViewBinding(SongViewHolder target, View source) {
    this.target = target;

    // If a view is missing or of another type, the lookup throws with the quoted field description
    // instead of leaving the field null.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.songContent = Utils.findRequiredViewAsType(source, R.id.songContent, "field 'songContent'", LinearLayout.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", Button.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongViewHolder target = this.target;
    // unbind may run only once per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.cover = null;
    target.title = null;
    target.desc = null;
    target.menu = null;
    target.songContent = null;
    target.buttons = null;
    target.download = null;
    target.preview = null;
  }
}
