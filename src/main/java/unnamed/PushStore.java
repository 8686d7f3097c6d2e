/*
 * Static holder for a file-backed store of push messages in the app's files directory, plus a
 * process-wide push-enabled flag.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import robust.gcm.library.model.MessageModel;

public class PushStore {
    public static Boolean pushEnabled;

    public static FileStore<ArrayList<MessageModel>> getPushStore(Context context) {
        return new FileStore<>(context.getFilesDir().getAbsolutePath() + "/pushes.dat");
    }

    public static boolean getPushEnabled() {
        // An unset flag reads as false.
        return pushEnabled == null ? false : pushEnabled;
    }

    public static void setPushEnabled(boolean val) {
        PushStore.pushEnabled = val;
    }
}
