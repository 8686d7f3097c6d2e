package unnamed;

/**
 * Holds one Clock in a final field set by the constructor.
 */
public class ClockSource {
    public final Clock clock;

    public ClockSource(Clock clock) {
        this.clock = clock;
    }
}
