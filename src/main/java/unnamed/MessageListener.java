/*
 * A callback given an int message type and its parameters in a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface MessageListener {
    void onMessageTriggered(int type, Bundle params);
}
