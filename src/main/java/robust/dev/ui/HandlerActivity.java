/*
 * Handles an incoming intent whose data is a file URI, then finishes at once without showing a
 * screen. With write permission it builds a one-song SongModel from the URI and starts
 * PlayerService playing it from index 0. Without permission it posts notification 11, and tapping
 * that notification opens MainActivity through createIntent(this, true). onCreate runs
 * handleIntent and then finish, so all the work happens in a single pass.
 */
package robust.dev.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.Arrays;

import jmb.ground.lyrics.R;

import robust.dev.misc.PlayerService;
import robust.shared.SongModel;

import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.PermissionHelper;
import unnamed.SongFileManager;

public class HandlerActivity extends Activity {

	public final void handleIntent() {
		Uri uri = getIntent().getData();
		if(uri == null){
			return;
		}

		// getIntent().getData() is the same value already checked as uri.
		AppLog.log("file:" + getIntent().getData().getPath());

		if(PermissionHelper.hasWritePermission()){
			SongModel model = new SongModel();
			// The id and the title are both the last path segment with ".mp3" removed, so
			// "/music/song.mp3" gives "song". replace removes every occurrence, so "a.mp3.mp3"
			// gives "a".
			model.id = model.title = uri.getLastPathSegment().replace(".mp3", "");
			model.file = new File(uri.getPath());
			// The duration comes from the SongFileManager singleton, which reads it using the file
			// path.
			model.duration = SongFileManager.getInstance().getDuration(model.file.getPath());

			// A single-item list with start index 0 makes the opened file the first and only
			// track.
			Intent intent = PlayerService.createPlayIntent(this, Arrays.asList(model), 0);
			startService(intent);

		}else{
			Intent intent = MainActivity.createIntent(this, true);
			// Request code 11 with FLAG_UPDATE_CURRENT reuses the same pending intent and
			// refreshes its extras; it is immutable where the platform asks for a mutability flag.
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
																			11, intent, AppUtils.getPendingIntentFlags());

			String text = getString(R.string.writePermissionMessage);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setContentTitle(uri.getLastPathSegment()).setContentText(text).setStyle(new NotificationCompat.BigTextStyle()
																									 .bigText(text))
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_notif).setAutoCancel(true);

			NotificationManager notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Posting again with id 11 replaces an earlier notification that has the same id, and
			// setAutoCancel removes it when it is tapped.
			notManager.notify(11, builder.build());

		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}
}
