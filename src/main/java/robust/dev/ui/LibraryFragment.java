/*
 * Shows the songs that arrive in a SongListEvent and lets the user filter, play, share, set as
 * ringtone or delete them. onActivityCreated calls loadSongs, which either asks SongFileManager to
 * refresh or requests write permission. onRequestPermissionsResult then refreshes or shows the
 * permission message. onFetchedDataEvent builds songAdapter from the event. Query changes filter
 * that adapter, and onAction acts on its items, with positions that refer to the filtered list.
 */
package robust.dev.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.safedk.android.utils.Logger;

import jmb.ground.lyrics.R;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;

import unnamed.ActivityTracker;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.Navigator;
import unnamed.ItemListener;
import unnamed.ListMode;
import unnamed.PermissionHelper;
import unnamed.PlaySongEvent;
import unnamed.ResponseSubscriber;
import unnamed.SongAdapter;
import unnamed.SongFileManager;
import unnamed.SongListEvent;

public class LibraryFragment extends BaseFragment implements SearchView.OnQueryTextListener, ItemListener<SongModel> {

	@BindView(R.id.progress) public ProgressWheel progress;
	@BindView(R.id.recycler) public RecyclerView recycler;
	/**
	 * songAdapter stays null until a SongListEvent with a non-empty list arrives, which is why
	 * onQueryTextChange and onDestroy check for null first.
	 */
	public SongAdapter songAdapter;
	public SongFileManager mediaRepo;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_library;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.library);
		// mediaRepo must be set before loadSongs runs, because loadSongs may call refresh on it.
		mediaRepo = SongFileManager.getInstance();
		setHasOptionsMenu(true);

		loadSongs();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.option_library, menu);

		MenuItem menuItem = menu.findItem(R.id.mnSearch);
		SearchView searchView = (SearchView) menuItem.getActionView();
		searchView.setOnQueryTextListener(this);
		AppUtils.tintMenuIcons(menu);
	}

	@Override public boolean onQueryTextSubmit(String query) {
		AppLog.log("onQueryTextSubmit: " + query);
		// Returning false leaves the submit to SearchView's default handling, since filtering
		// already happens on every text change.
		return false;
	}

	@Override public boolean onQueryTextChange(String query) {
		AppLog.log("onQueryTextChange: " + query);

		if(songAdapter == null){
			return false;
		}

		// The count is read after filtering: a query that matches nothing gives 0 and shows the
		// empty-result message, and any match hides the empty view.
		songAdapter.filter(query);
		if(songAdapter.getItemCount() == 0){
			showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.searchResultEmpty));

		}else{
			hideEmptyView();
		}

		return false;

	}

	@Override public void onDestroy() {
		if(songAdapter != null){
			// Any popup menu the adapter has open is closed before the fragment is destroyed.
			songAdapter.dismissPopupMenu();
		}
		super.onDestroy();
	}

	@ResponseSubscriber public void onFetchedDataEvent(SongListEvent event){

		// The event can arrive after the fragment is detached or its views are unbound, when
		// progress is null, so it is ignored in those cases.
		if(isDetached() || progress == null){
			return;
		}

		progress.setVisibility(View.GONE);
		// A null or empty list shows the library-empty message and leaves any earlier adapter in
		// place.
		if(GeneralUtil.isNullOrEmpty(event.songs)){
			showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.libraryEmpty));

		}else{
			songAdapter = SongAdapter.create(event.songs, this, ListMode.LIBRARY);
			recycler.setAdapter(songAdapter);
		}
	}

	@Override public void onAction(SongModel song, int position, int viewId) {
		if(viewId == R.id.root){
			// filteredSongs is posted together with the position, so playback starts from the song
			// the user tapped in the filtered list.
			ActivityTracker.post(new PlaySongEvent(songAdapter.filteredSongs, position));

		}else if(viewId == R.id.mnShare){

			if(song.file == null){
				return;
			}

			Uri uri = Uri.fromFile(song.file);
			if(Navigator.isSdkAtLeast(Build.VERSION_CODES.N)){
				uri = FileProvider.getUriForFile(
																getActivity(), "jmb.ground.lyrics.fileProvider",
																song.file);
			}

			// The file is attached as EXTRA_STREAM, and audio/mp3 is the MIME type shown to share
			// targets.
			Intent intent = Navigator.createShareIntent(song.title, AppUtils.getShareMessage()).setType("audio/mp3")
					.putExtra(Intent.EXTRA_STREAM, uri);
			safeStartActivity(this, intent);

		}else if(viewId == R.id.mnMakeRingtone){

			// The file is scanned first so that the media store yields a content URI for it. The
			// scan callback passes that URI on, and makeRingtone moves the work to the main
			// thread.
			MediaScannerConnection.scanFile(
					getContext(), new String[]{song.file.getAbsolutePath()}, null,
					(p, u) -> makeRingtone(song, p, u));

		}else if(viewId == R.id.mnDelete){
			// The item is removed only when the file exists and delete returns true. A null file
			// or a failed delete shows the error snackbar, and the list stays unchanged.
			if(song.file != null && song.file.delete()){
				songAdapter.removeAt(position);
				if(songAdapter.getItemCount() == 0){
					showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.libraryEmpty));
				}

			}else{
				AppUtils.makeSnackbarFromRes(R.string.msgGenErr).show();
			}
		}
	}

	/**
	 * The path argument is not used; only the scanned uri is passed on.
	 */
	private void makeRingtone(SongModel song, String path, Uri uri){
		AppUtils.runOnMainThread(() -> setAsRingtone(uri, song));
	}

	private void setAsRingtone(Uri uri, SongModel song){
		// Setting the default ringtone writes a system setting, which needs WRITE_SETTINGS
		// permission. Without it, permission is requested and the ringtone is not set, so the user
		// has to choose the action again.
		if(PermissionHelper.canWriteSettings()){
			RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, uri);
			AppUtils.makeSnackbar(getString(R.string.madeRingtone, song.title)).show();
		}else{
			PermissionHelper.requestWriteSettings();
		}
	}

	public final void loadSongs(){
		if(PermissionHelper.hasWritePermission()){
			mediaRepo.refresh();
		}else{
			PermissionHelper.requestWritePermission(this);
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.mnInfo){
			new AlertDialog.Builder(getActivity()).setTitle(R.string.info)
					.setMessage(AppUtils.config.searchMessage).setPositiveButton(R.string.close, null)
					.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		// The arrays are empty when the request was interrupted
		if(permissions.length > 0 && grantResults.length > 0)
			AppLog.debug("onRequestPermissionsResult", permissions[0] + " " + grantResults[0]);
		// Write permission is checked again instead of reading grantResults, so the refresh
		// happens whenever permission is now held, whichever request produced this callback.
		if(PermissionHelper.hasWritePermission()){
			mediaRepo.refresh();
		}else {
			showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.writePermissionMessage));
			PermissionHelper.onWritePermissionDenied();
		}
	}

	public static void safeStartActivity(Fragment fragment, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
		// A null intent is ignored instead of being passed to startActivity.
		if (intent == null)
			return;
		fragment.startActivity(intent);
	}
}
