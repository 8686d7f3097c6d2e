/*
 * Binds PopularFragment's progress wheel, pager and tabs; each must exist in the layout with the
 * right type. unbind clears them and marks the binding spent.
 */
package robust.dev.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

import jmb.ground.lyrics.R;

public class PopularFragment_ViewBinding implements Unbinder {
	public PopularFragment target;

	@UiThread
	public PopularFragment_ViewBinding(PopularFragment target, View source) {
		this.target = target;

		target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressWheel.class);
		target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
		target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PopularFragment target = this.target;
		// A second unbind throws here.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// After this, progress is null, which PopularFragment.onDataEvent checks so it can ignore
		// late results.
		target.progress = null;
		target.pager = null;
		target.tabs = null;
	}
}
