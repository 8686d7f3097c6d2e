/*
 * Shows a song search screen whose button only hides the keyboard and shows a loading toast, and
 * whose list items all answer with a general error toast. onCreate inflates the layout, registers
 * the activity with ActivityTracker, binds the views and sets the title, button text, hint and
 * action bar colour. Song lists delivered as a SongListEvent to onSearchComplete replace the
 * list's adapter, with this activity as the item listener.
 */
package robust.dev.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jmb.ground.lyrics.R;

import robust.shared.SongModel;

import unnamed.ActivityTracker;
import unnamed.AppEnvironment;
import unnamed.AppUtils;
import unnamed.ItemListener;
import unnamed.ListMode;
import unnamed.ResponseSubscriber;
import unnamed.SongAdapter;
import unnamed.SongListEvent;

@SuppressLint("SetTextI18n")
public class FakeActivity extends AppCompatActivity implements ItemListener<SongModel> {

	/**
	 * These fields are assigned by FakeActivity_ViewBinding during ButterKnife.bind and set back
	 * to null by its unbind.
	 */
	@BindView(R.id.recycle) public RecyclerView recycle;
	@BindView(R.id.search) public Button search;
	@BindView(R.id.text) public EditText text;

	@Override
	public void onAction(SongModel model, int position, int resId) {
		// The model, position and resId arguments are ignored, so every item action shows the same
		// error.
		AppEnvironment.showToast(getString(R.string.msgGenErr));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake);
		ActivityTracker.register(this);
		// Binding must come after setContentView because the views are looked up in the inflated
		// layout, and before the lines below, which use search and text.
		ButterKnife.bind(this);

		setTitle("Gizmo Lyrics Finder");
		search.setText("Search");
		text.setHint("Type song/singer here!");

		// getSupportActionBar returns null when the theme has no action bar, so the colour is only
		// applied when one exists.
		if(getSupportActionBar() != null){
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
																				 AppUtils.getColorRes(R.color.colorPrimary)));
		}

	}

	@ResponseSubscriber public void onSearchComplete(SongListEvent event){

		// A new adapter in SEARCH mode is built for every event, and passing this routes item
		// actions to onAction.
		RecyclerView.Adapter adapter = SongAdapter.create(event.songs, this, ListMode.SEARCH);
		recycle.setAdapter(adapter);
	}

	// Only shows a loading message; no search is started from this screen.
	@OnClick(R.id.search) public void searchClick(View v){
		AppEnvironment.hideKeyboard(getCurrentFocus());
		AppEnvironment.showToast(getString(R.string.loading));
	}
}
