/*
 * Checks three helpers. ComponentDescriptor.joinNames formats name/version pairs. QueuedEventBus
 * holds posts until drainQueue and then hands them straight to its executor.
 * RippleUtils.isEnabledAndInteractive needs state_enabled together with state_pressed or
 * state_hovered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;

import jmb.ground.lyrics.AppTestRunner;

// The rules held by the library fragments in unnamed/.
@RunWith(AppTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * Builds a VersionEntry that returns fixed values.
     */
    static VersionEntry entry(String name, String version) {
        return new VersionEntry() {
            public String getName() {
                return name;
            }

            public String getVersion() {
                return version;
            }
        };
    }

    @Test
    public void joinNamesListsNameSlashVersionSeparatedBySpaces() {
        // LinkedHashSet keeps insertion order, which fixes the order of the expected string.
        Set<VersionEntry> entries = new LinkedHashSet<>();
        // An empty set gives an empty string with no stray separator.
        assertEquals("", ComponentDescriptor.joinNames(entries));
        entries.add(entry("fire-core", "20.3.3"));
        entries.add(entry("fire-iid", "21.1.0"));
        assertEquals("fire-core/20.3.3 fire-iid/21.1.0", ComponentDescriptor.joinNames(entries));
    }

    @Test
    public void eventBusQueuesUntilDrainedThenDelivers() {
        List<Runnable> executed = new ArrayList<>();
        // Records runnables instead of running them, so the test decides when handlers run.
        Executor executor = executed::add;
        QueuedEventBus bus = new QueuedEventBus(executor);
        List<Object> handled = new ArrayList<>();
        bus.subscribe(String.class, event -> handled.add(event));
        BusEvent<String> event = () -> String.class;

        bus.post(event);
        assertTrue(executed.isEmpty());
        bus.drainQueue();
        assertEquals(1, executed.size());
        // The handler runs only when the recorded runnable does.
        executed.get(0).run();
        assertEquals(1, handled.size());

        // After the drain, a post goes straight to the executor with no second drain.
        bus.post(event);
        assertEquals(2, executed.size());
    }

    @Test
    public void enabledAndInteractiveNeedsBoth() {
        int enabled = android.R.attr.state_enabled;
        assertTrue(RippleUtils.isEnabledAndInteractive(new int[]{enabled, android.R.attr.state_pressed}));
        assertTrue(RippleUtils.isEnabledAndInteractive(new int[]{android.R.attr.state_hovered, enabled}));
        // state_enabled alone is false, and state_focused without state_enabled is also false.
        assertFalse(RippleUtils.isEnabledAndInteractive(new int[]{enabled}));
        assertFalse(RippleUtils.isEnabledAndInteractive(new int[]{android.R.attr.state_focused}));
    }
}
