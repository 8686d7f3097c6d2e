/*
 * Assigns LibraryFragment's progress and recycler fields from views found by id in source.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind nulls both
 * fields and the target reference, and a second call throws IllegalStateException.
 */
package robust.dev.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import jmb.ground.lyrics.R;

public class LibraryFragment_ViewBinding implements Unbinder {
	public LibraryFragment target;

	@UiThread
	public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
		this.target = target;

		target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressWheel.class);
		target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LibraryFragment target = this.target;
		if(target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is cleared before the fields, so a repeated unbind is caught by the check
		// above.
		this.target = null;

		target.progress = null;
		target.recycler = null;
	}
}
