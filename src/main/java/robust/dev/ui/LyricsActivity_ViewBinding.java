/*
 * Binds LyricsActivity's recycle, search, text and loading fields to views found by id in source.
 * It also sends search-button clicks to searchClick through a debouncing listener. unbind works
 * only once: it clears the target reference, nulls the four fields and detaches the click
 * listener. A second unbind throws IllegalStateException.
 */
package robust.dev.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jmb.ground.lyrics.R;

public class LyricsActivity_ViewBinding implements Unbinder {
	public LyricsActivity target;

	/**
	 * The search view is kept apart from target.search so that unbind can still detach its
	 * listener after that field is nulled.
	 */
	public View searchView;

	@UiThread
	public LyricsActivity_ViewBinding(final LyricsActivity target, View source) {
		this.target = target;

		View view;
		target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'searchClick'");
		target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
		searchView = view;
		// The debouncing listener filters rapid repeated clicks, so one burst of taps leads to a
		// single search.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.searchClick(p0);
			}
		});
		target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
		// loading is bound as a plain View with no cast, because only its visibility is changed.
		target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
	}

	@Override
	@CallSuper
	public void unbind() {
		LyricsActivity target = this.target;
		if(target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target reference is cleared first, so the check above rejects any later unbind.
		this.target = null;

		target.recycle = null;
		target.search = null;
		target.text = null;
		target.loading = null;

		// The listener is detached through searchView, because target.search was already set to
		// null above.
		searchView.setOnClickListener(null);
		searchView = null;
	}
}
