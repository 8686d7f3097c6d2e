/*
 * Receives Firebase Cloud Messaging pushes, records each one in a stored list and acts on the
 * numeric "type" entry of its data payload. onMessageReceived reads title, message, url, search
 * and type from the data map, appends a MessageModel to the PushStore list, then builds a
 * PendingIntent and passes it to showNotification, which posts it on the "com.general" channel.
 * onNewToken saves a refreshed token and resubscribes to three topics, whose results are only
 * logged.
 */
package robust.dev;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import jmb.ground.lyrics.R;

import robust.gcm.library.model.MessageModel;

import robust.dev.ui.MainActivity;

import unnamed.EventTracker;
import unnamed.AppLog;
import unnamed.Navigator;
import unnamed.FcmTokenProvider;
import unnamed.AppUtils;
import unnamed.PushStore;
import unnamed.FileStore;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    public void showNotification(String title,String message,PendingIntent contentIntent) {
        // The builder's channel id "com.general" must match the channel created below, because on
        // Android O and later a notification aimed at a missing channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplication(), "com.general")
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating the channel again on every call only re-registers the same id; the system keeps
        // the importance the user already set for it.
        if (Navigator.isSdkAtLeast(Build.VERSION_CODES.O)) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("com.general", "general", importance);
            notificationManager.createNotificationChannel(channel);
        }

        // postNotification declares Throwable, so it is called from the lambda handed to
        // AppUtils.runSafely.
        AppUtils.runSafely(() -> {
            postNotification(notificationManager, builder);
        });
    }

    public static void postNotification(NotificationManager notificationManager, NotificationCompat.Builder builder) throws Throwable {
        // The id is the current time cut to its low 32 bits, so it may be negative; two posts only
        // share an id, and the later one replaces the earlier, when they fall in the same
        // millisecond.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.i("onMessageReceived\n"+
                "notif:"+remoteMessage.getNotification()+"\n"+
                "to:"+remoteMessage.getTo()+"\n"+
                "messageId:"+remoteMessage.getMessageId()+"\n"+
                "data:"+remoteMessage.getData());

        if (remoteMessage.getNotification() != null)
            AppLog.i("onMessageReceived title:" + remoteMessage.getNotification().getTitle() + " body:" + remoteMessage.getNotification().getBody());

        // Missing data keys give null, and null title or message values are stored and shown as
        // they are.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String link = remoteMessage.getData().get("url");
        String artistName = remoteMessage.getData().get("search");
        // 0 is passed as the fallback, so a push whose type the helper cannot read takes the type
        // 0 branch.
        int type = AppUtils.parseIntOrDefault(remoteMessage.getData().get("type"), 0);

        // The event is logged and the push stored before the branch below, so type 3 and unknown
        // types such as 7 are still recorded, though no notification follows.
        EventTracker.logEvent("pushNotif", String.valueOf(type));

        // Each push is added after those stored before it; the config screen lists them.
        FileStore<ArrayList<MessageModel>> store = PushStore.getPushStore(this);
        ArrayList<MessageModel> pushes = store.get();
        // A null from the store, for example on the first push, starts a new list.
        if (pushes == null) pushes = new ArrayList<>();
        MessageModel push = new MessageModel();
        push.title = title;
        push.message = message;
        push.type = String.valueOf(type);
        push.time = System.currentTimeMillis();
        pushes.add(push);
        store.put(pushes);

        if (type == 0) {
            Intent intent  = new Intent(getApplication(), MainActivity.class);
            // Types 0 and 2 both open MainActivity. Extras do not make pending intents differ, so
            // each notification gets its own request code, the time as in postNotification, and
            // keeps its own extras.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), (int) System.currentTimeMillis(), intent, AppUtils.getPendingIntentFlags());
            showNotification(title,message,contentIntent);

        } else if (type == 1) {
            // Type 1 needs a "url" entry; because the data URI takes part in intent matching,
            // different links give distinct PendingIntents even with request code 0.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), 0, intent, AppUtils.getPendingIntentFlags());
            showNotification(title,message,contentIntent);

        } else if (type == 2) {
            // The "search" value reaches MainActivity as EXTRA_TEXT.
            Intent intent = new Intent(getApplication(), MainActivity.class).putExtra(Intent.EXTRA_TEXT, artistName);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), (int) System.currentTimeMillis(), intent, AppUtils.getPendingIntentFlags());
            showNotification(title,message,contentIntent);

        } else if (type == 3) {
            // Type 3 shows no notification and only calls AppUtils.clearAppData with the
            // application.
            AppUtils.clearAppData(getApplication());
        }
    }

    @Override
    public void onNewToken(String token) {
        AppLog.i("onTokenRefresh: " + token);

        // The token is saved before the topic subscriptions begin.
        FcmTokenProvider.INSTANCE.saveToken(token);

        subscribeToTopics();
    }

    /**
     * Subscribes to the build variant's topic and two fixed topics; each result is only logged,
     * and a failed subscription is not retried here.
     */
    public static void subscribeToTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic(AppUtils.getBuildVariant()).addOnCompleteListener(task -> {
            logTopic1Subscription(task);
        });

        FirebaseMessaging.getInstance().subscribeToTopic("jmb.ground.lyrics").addOnCompleteListener(task -> {
            logTopic2Subscription(task);
        });

        FirebaseMessaging.getInstance().subscribeToTopic("jmb.ground.lyrics-41").addOnCompleteListener(task -> {
            logTopic3Subscription(task);
        });
    }

    public static void logTopic1Subscription(Task<Void> task) {
        AppLog.i("subscribeToTopic1: " + task.isSuccessful());
    }

    public static void logTopic2Subscription(Task<Void> task) {
        AppLog.i("subscribeToTopic2: " + task.isSuccessful());
    }

    public static void logTopic3Subscription(Task<Void> task) {
        AppLog.i("subscribeToTopic3: " + task.isSuccessful());
    }

}
