/*
 * Connects FakeActivity's recycle, search and text fields to views found by id in source. It also
 * sends clicks on the search button to searchClick. unbind works only once: it nulls the target
 * reference, the fields and the click listener, and a second call throws IllegalStateException.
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

public class FakeActivity_ViewBinding implements Unbinder {
	public FakeActivity target;

	/**
	 * The search view is kept so that unbind can detach its click listener after target.search has
	 * been nulled.
	 */
	public View searchView;

	@UiThread
	public FakeActivity_ViewBinding(final FakeActivity target, View source) {
		this.target = target;

		View view;
		target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'searchClick'");
		target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
		searchView = view;
		// The debouncing listener filters rapid repeated clicks before it forwards one to
		// searchClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.searchClick(p0);
			}
		});
		target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", EditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FakeActivity target = this.target;
		if(target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is cleared first, so the null check above makes any later unbind fail.
		this.target = null;

		target.recycle = null;
		target.search = null;
		target.text = null;

		searchView.setOnClickListener(null);
		searchView = null;
	}
}
