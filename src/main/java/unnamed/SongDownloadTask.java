/*
 * Downloads one song over HTTP to a file on external storage as an AsyncTask, showing progress in
 * a notification. onPreExecute posts an indeterminate notification. doInBackground streams the
 * response to the path SongFileManager chooses and publishes progress, and onProgressUpdate
 * redraws the notification. onPostExecute shows a toast and a final notification. Each instance
 * takes a serial number that serves as its notification id, so each download updates only its own
 * notification.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jmb.ground.lyrics.R;

import robust.dev.ui.MainActivity;

public class SongDownloadTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Counts the instances created; each new task increments it to get its serial.
     */
    public static int instanceCount;
    public final DownloadEvent request;
    public final int serial = ++instanceCount;
    /**
     * Last percentage published, so the same step is not sent twice.
     */
    public int lastPercent;

    public SongDownloadTask(DownloadEvent request) {
        this.request = request;
    }

    public final NotificationCompat.Builder buildNotification() {
        Context context = AppContextHolder.context;
        // Tapping the notification opens MainActivity with the intent from createIntent(context,
        // true).
        PendingIntent pi = PendingIntent.getActivity(context, 0, MainActivity.createIntent(context, true), AppUtils.getPendingIntentFlags());
        return new NotificationCompat.Builder(AppContextHolder.context, "com.downloaderr").setContentTitle(request.song.title).setContentIntent(pi).setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(true);
    }

    @Override
    public Boolean doInBackground(String... strings) {
        try {
            int count;
            URL url = new URL(request.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            // This static call sets the redirect default for every HttpURLConnection made later in
            // the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setRequestProperty("user-agent", AppUtils.getUserAgent());
            // Config headers are set after the user agent, so an entry with the same key replaces
            // it.
            HashMap<String, String> all = AppUtils.config.downloaderHeaders;
            if (all != null) {
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Reading the response code already opens the connection, so the connect call after it
            // is ignored.
            AppLog.debug("status: " + connection.getResponseCode());
            connection.connect();
            // getContentLength returns -1 when the server sends no length.
            int lenghtOfFile = connection.getContentLength();

            InputStream input = new BufferedInputStream(connection.getInputStream());
            String path = SongFileManager.getInstance().getFilePath(request.song.title);
            OutputStream output = new FileOutputStream(path);

            byte data[] = new byte[1024 * 10];
            long total = 0;

            try {
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // a negative value means the length is unknown and is shown as a size instead
                    int percent = (int) ((total * 100) / lenghtOfFile);
                    // Progress goes out only on multiples of ten. With a 1,000,000-byte file, a
                    // total of 100,000 gives 10, which is published once; later reads that still
                    // give 10 are skipped.
                    if (lastPercent != percent && percent % 10 == 0) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                // Closed, and the connection let go, also when the read or the write fails.
                input.close();
                output.close();
                connection.disconnect();
            }

            // Has the media scanner index the new file so the media store picks it up.
            MediaScannerConnection.scanFile(AppContextHolder.context, new String[]{path}, null, null);
            return true;
        } catch (Exception e) {
            AppLog.error(e);
            // Any failure, from a bad URL to a stream error, is logged and passed to onPostExecute
            // as false.
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean ok) {
        AppLog.debug("onPostExecute: " + ok);
        int res;
        if (!ok) {
            res = R.string.msgGenErr;
            // The analytics event carries the search source name from FcmTokenProvider.
            EventTracker.logEvent("downloadError", FcmTokenProvider.INSTANCE.getSearchSource().name());
        } else {
            res = R.string.downloadCompleted;
        }
        AppUtils.showToastFromRes(res);
        NotificationManager manager = (NotificationManager) AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the progress notification, then posts the result under the same id with the done
        // icon and no progress bar.
        manager.cancel(serial);
        NotificationCompat.Builder builder = buildNotification().setContentText(AppContextHolder.context.getString(res)).setSmallIcon(android.R.drawable.stat_sys_download_done);
        showNotification(builder);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        AppLog.debug("onProgressUpdate: " + request.song.id + " " + values[0]);
        if (values[0] < 0) {
            // A negative value is the byte count times -100. For 5,120 bytes the value is
            // -512,000: it becomes -500 after /1024 and -5 after /100, and shows as 5 KB once
            // negated.
            int size = (values[0] / 1024) / 100;
            size *= -1;
            AppLog.debug("onProgressUpdate2: " + size);
            NotificationCompat.Builder builder = this.buildNotification().setContentText(size + " KB").setProgress(0, 0, true);
            showNotification(builder);
        } else {
            // Shows the percentage as text, for example "%40", beside a determinate bar out of
            // 100.
            NotificationCompat.Builder builder = buildNotification().setContentText("%" + values[0]).setProgress(100, values[0], false);
            showNotification(builder);
        }
    }

    @TargetApi(26)
    public final void showNotification(NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26, notifications need a channel; it is created once with its sound off, and
        // later calls reuse it.
        if (Navigator.isSdkAtLeast(Build.VERSION_CODES.O)) {
            String channelId = "com.downloaderr";
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, "downloader", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
        Notification notification = builder.build();
        notificationManager.notify(serial, notification);
    }

    @Override
    public void onPreExecute() {
        String title = AppContextHolder.context.getString(R.string.dowloadingSong, request.song.title);
        NotificationCompat.Builder builder = buildNotification().setContentText(title).setProgress(100, 0, true);

        showNotification(builder);
    }
}
