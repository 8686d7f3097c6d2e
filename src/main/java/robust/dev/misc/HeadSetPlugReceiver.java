/*
 * Pauses the player service when a headset plug broadcast reports a change from plugged (1) to
 * unplugged (0); other broadcast actions are ignored.
 */
package robust.dev.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;
import unnamed.PlayerAction;

public class HeadSetPlugReceiver extends BroadcastReceiver
{
  /**
   * Starts at 0, so the first broadcast after creation never pauses and only records the state.
   */
  public int previousState = 0;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing "state" extra reads as 1, meaning plugged.
    int state = intent.getIntExtra("state", 1);
    AppLog.log("action:" + intent.getAction() + " prev:" + previousState + " current:" + state);
    if (!intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG))
    {
      return;
    }
    // Pause playback when the headset gets unplugged
    if(previousState == 1 && state == 0)
    {
      context.startService(PlayerService.createActionIntent(context, PlayerAction.PAUSE_HEAD_SET));
    }
    previousState = state;
  }
}
