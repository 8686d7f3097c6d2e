/*
 * Turns media button broadcasts into PlayerService actions started as foreground services. Only
 * key-down events are handled, so each press counts once. Next, previous and stop map directly,
 * while play, pause and play/pause all send PlayerAction.PAUSE. Headset hook presses are counted
 * in a static field, and a single delayed task decides between PAUSE and NEXT from that count.
 */
package robust.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import robust.dev.misc.PlayerService;

import unnamed.PlayerAction;
import unnamed.AppLog;

public class CustomMediaButtonReceiver extends BroadcastReceiver {
    /**
     * Static because a receiver declared in the manifest gets a new instance for each broadcast;
     * the count lives as long as the process and is reset to 0 by the delayed task.
     */
    public static int headsetClickCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event== null) {
            return;
        }

        // Key-up events are dropped so that press and release are not counted as two clicks.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        AppLog.i("onReceive keyCode: " + event.getKeyCode()+" action: "+event.getAction());

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
            AppLog.i("keyCode: KEYCODE_MEDIA_NEXT");
            ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, PlayerAction.NEXT));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            AppLog.i("keyCode: KEYCODE_MEDIA_PREVIOUS");
            ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, PlayerAction.PREV));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {
            AppLog.i("keyCode: KEYCODE_MEDIA_STOP");
            ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, PlayerAction.STOP));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
            AppLog.i("keyCode: KEYCODE_MEDIA_PLAY");
            // Play is sent as PAUSE, the same action as pause and play/pause.
            ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, PlayerAction.PAUSE));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            AppLog.i("keyCode: KEYCODE_MEDIA_PAUSE");
            ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, PlayerAction.PAUSE));
        } else if (event.getKeyCode()== KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            AppLog.i("keyCode: KEYCODE_MEDIA_PLAY_PAUSE");
            ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, PlayerAction.PAUSE));
        } else if (event.getKeyCode()== KeyEvent.KEYCODE_HEADSETHOOK) {
            AppLog.i("keyCode: KEYCODE_HEADSETHOOK");
            headsetClickCount = headsetClickCount + 1;
            // After the delay, a single click toggles playback and more clicks skip to the next track
            Runnable click = new Runnable() {
                @Override
                public void run() {
                    AppLog.i("clickCount:" + headsetClickCount);

                    // One press within the 500 ms gives count 1 and PAUSE; two or three presses
                    // give NEXT.
                    PlayerAction action = (headsetClickCount == 1) ? PlayerAction.PAUSE : PlayerAction.NEXT;
                    ContextCompat.startForegroundService(context, PlayerService.createActionIntent(context, action));

                    headsetClickCount = 0;
                }
            };

            // Only the first press schedules the task, and later presses only raise the count; new
            // Handler() uses the looper of the thread running onReceive.
            if (headsetClickCount == 1)
                new Handler().postDelayed(click, 500);
        }
    }
}
