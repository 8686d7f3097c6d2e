package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Pairs a Threads value with a HashSet of items; a duplicate add is ignored and removing an absent
 * item does nothing.
 */
public class BaseSet {
    public final Threads thread;
    public final Set<Object> items = new HashSet<>();

    public BaseSet(Threads thread) {
        this.thread = thread;
    }

    public void add(Object e) {
        items.add(e);
    }

    public void remove(Object e) {
        items.remove(e);
    }
}
