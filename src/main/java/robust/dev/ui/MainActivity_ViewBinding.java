/*
 * Wires MainActivity's layout into the activity's fields and click handlers in the ButterKnife
 * style. The constructor finds each view in source by id, casts it to the field's type and assigns
 * it to target. The seven clickable views also get a debouncing listener that calls the matching
 * MainActivity method, and each is kept in a field here so it can be reached later. unbind must
 * run at most once after construction: it nulls every target field, then detaches the seven
 * listeners.
 */
package robust.dev.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.common.SignInButton;
import com.google.android.material.navigation.NavigationView;

import jmb.ground.lyrics.R;

public class MainActivity_ViewBinding implements Unbinder {
	/**
	 * The activity being bound; it stays set until unbind, and null marks the bindings as already
	 * cleared.
	 */
	public MainActivity target;

	/**
	 * These seven fields keep the clickable views so unbind can still remove their listeners after
	 * the target's own fields have been nulled.
	 */
	public View prevView;
	public View nextView;
	public View closeView;
	public View playView;
	public View shuffleView;
	public View repeatView;
	public View playerBoxView;

	@UiThread
	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		View view;
		// Required lookups throw an exception naming the quoted field if the id is absent or the
		// view has another type, so the layout must contain drawerLayout, navigationView and
		// toolbar.
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'drawerLayout'", DrawerLayout.class);
		target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", NavigationView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		// Optional lookups leave the field null when the layout lacks the id, so MainActivity has
		// to null-check logo, text1, text2 and login before use.
		target.logo = Utils.findOptionalViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
		target.text1 = Utils.findOptionalViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
		// The text2 id is taken from butterknife.R, not from the app's R like the other ids.
		target.text2 = Utils.findOptionalViewAsType(source, butterknife.R.id.text2, "field 'text2'", TextView.class);
		target.login = Utils.findOptionalViewAsType(source, R.id.login, "field 'login'", SignInButton.class);
		// One lookup serves both the field and the click binding, which is why the description
		// names both the field and the method.
		view = Utils.findRequiredView(source, R.id.prevIv, "field 'prevIv' and method 'prev'");
		target.prevIv = Utils.castView(view, R.id.prevIv, "field 'prevIv'", ImageView.class);
		prevView = view;
		// The debouncing listener collapses rapid repeated taps into a single call, so a quick
		// double tap on prevIv calls prev once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.prev(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.nextIv, "field 'nextIv' and method 'next'");
		target.nextIv = Utils.castView(view, R.id.nextIv, "field 'nextIv'", ImageView.class);
		nextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.next(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.closeIV, "field 'closeIV' and method 'close'");
		target.closeIV = Utils.castView(view, R.id.closeIV, "field 'closeIV'", ImageView.class);
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.close(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.playChc, "field 'playChc' and method 'play'");
		target.playChc = Utils.castView(view, R.id.playChc, "field 'playChc'", CheckBox.class);
		playView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.play(v);
			}
		});
		target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
		target.currentTv = Utils.findRequiredViewAsType(source, R.id.currentTv, "field 'currentTv'", TextView.class);
		target.durationTv = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'durationTv'", TextView.class);
		target.playerSb = Utils.findRequiredViewAsType(source, R.id.playerSb, "field 'playerSb'", SeekBar.class);
		view = Utils.findRequiredView(source, R.id.shuffleChc, "field 'shuffleChc' and method 'shuffleClick'");
		target.shuffleChc = Utils.castView(view, R.id.shuffleChc, "field 'shuffleChc'", CheckBox.class);
		shuffleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.shuffleClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.repeatChc, "field 'repeatChc' and method 'repeatClick'");
		target.repeatChc = Utils.castView(view, R.id.repeatChc, "field 'repeatChc'", CheckBox.class);
		repeatView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.repeatClick(v);
			}
		});
		// playerBox is bound as a plain View, so no cast is needed.
		view = Utils.findRequiredView(source, R.id.playerBox, "field 'playerBox' and method 'playerBoxClick'");
		target.playerBox = view;
		playerBoxView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.playerBoxClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// Copied to a local so the target's fields can still be cleared after this.target has been
		// nulled.
		MainActivity target = this.target;
		// A second unbind reaches this branch and throws, because the first call left this.target
		// null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.drawerLayout = null;
		target.navigationView = null;
		target.toolbar = null;
		target.logo = null;
		target.text1 = null;
		target.text2 = null;
		target.login = null;
		target.prevIv = null;
		target.nextIv = null;
		target.closeIV = null;
		target.playChc = null;
		target.titleTv = null;
		target.currentTv = null;
		target.durationTv = null;
		target.playerSb = null;
		target.shuffleChc = null;
		target.repeatChc = null;
		target.playerBox = null;

		// The anonymous listeners capture the target activity, so removing them drops those
		// references from the views.
		prevView.setOnClickListener(null);
		prevView = null;
		nextView.setOnClickListener(null);
		nextView = null;
		closeView.setOnClickListener(null);
		closeView = null;
		playView.setOnClickListener(null);
		playView = null;
		shuffleView.setOnClickListener(null);
		shuffleView = null;
		repeatView.setOnClickListener(null);
		repeatView = null;
		playerBoxView.setOnClickListener(null);
		playerBoxView = null;
	}
}
