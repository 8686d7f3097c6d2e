/*
 * Checks ActivityTracker dispatch. A receiver registered twice gets each event once, and only
 * methods marked @ResponseSubscriber or @OnEvent are called. Events posted off the main thread
 * arrive on the main looper, and unregistering stops delivery.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static jmb.ground.lyrics.TestSupport.idleUntil;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import jmb.ground.lyrics.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ActivityTrackerTest {
    public static class Receiver {
        final List<Object> received = new ArrayList<>();
        final List<Looper> loopers = new ArrayList<>();

        @ResponseSubscriber
        public void onSearch(SearchEvent event) {
            received.add(event);
            loopers.add(Looper.myLooper());
        }

        @OnEvent
        public void onSeek(SeekEvent event) {
            received.add(event);
        }

        /**
         * Takes the same event type as onSearch but carries no marker. A call would add
         * "unmarked", which the size checks would catch.
         */
        public void notMarked(SearchEvent event) {
            received.add("unmarked");
        }
    }

    @Test
    public void deliversOnTheMainThreadToMarkedMethodsOnceUntilUnregistered() throws Exception {
        Receiver receiver = new Receiver();
        ActivityTracker.register(receiver);
        // A duplicate register, which the single received event shows is not delivered twice.
        ActivityTracker.register(receiver);

        SearchEvent search = new SearchEvent("rain");
        Thread poster = new Thread(() -> ActivityTracker.post(this, search));
        poster.start();
        poster.join();
        // The event came from a background thread and is handed to the main looper, so the test
        // waits for it.
        idleUntil(() -> !receiver.received.isEmpty());
        assertEquals(1, receiver.received.size());
        assertSame(search, receiver.received.get(0));
        assertSame(Looper.getMainLooper(), receiver.loopers.get(0));

        SeekEvent seek = new SeekEvent(5);
        ActivityTracker.post(seek);
        // Posted from the main thread and checked immediately, so delivery here is synchronous.
        assertSame(seek, receiver.received.get(1));

        ActivityTracker.unregister(receiver);
        ActivityTracker.post(new SearchEvent("again"));
        assertEquals(2, receiver.received.size());
    }
}
