/*
 * Wraps the given Clock in a new ClockSource on each call.
 */
package unnamed;

public final class AdModule {
    public static ClockSource provideService(Clock clock) {
        return new ClockSource(clock);
    }
}
