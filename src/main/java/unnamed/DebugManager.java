package unnamed;

import android.content.Context;

import java.util.ArrayList;

import robust.gcm.library.model.MessageModel;

/**
 * Reads the stored pushes off the main thread and posts them on the bus.
 */
public class DebugManager {
    public final Context context;

    public DebugManager(Context context) {
        this.context = context;
    }

    public static DebugManager from(Context context) {
        return new DebugManager(context);
    }

    public void refresh() {
        AppUtils.runInBackground(() -> {
            ArrayList<MessageModel> pushes = PushStore.getPushStore(context).get();
            ActivityTracker.post(this, pushes == null ? new ArrayList<MessageModel>() : pushes);
        });
    }
}
