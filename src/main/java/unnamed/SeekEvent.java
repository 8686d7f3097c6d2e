/*
 * An event carrying a single integer seek position.
 */
package unnamed;

public class SeekEvent {
    public final int position;

    public SeekEvent(int position) {
        this.position = position;
    }
}
