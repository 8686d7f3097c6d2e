package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds a set of registered event names and one MessageListener, both public and mutable.
 */
public class AppMeasurementListener {
    public final Set<String> registeredEvents = new HashSet<>();
    public MessageListener listener;
}
