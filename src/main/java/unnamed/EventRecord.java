package unnamed;

/**
 * Empty interface for the records that EventReceiver receives.
 */
public interface EventRecord {
}
