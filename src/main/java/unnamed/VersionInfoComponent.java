/*
 * Holds only the nested Extractor interface, which maps an object to a name string.
 */
package unnamed;

public final class VersionInfoComponent {
    public interface Extractor {
        String provideName(Object context);
    }
}
