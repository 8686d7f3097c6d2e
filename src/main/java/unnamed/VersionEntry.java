/*
 * A named item with a version, both read as strings.
 */
package unnamed;

public interface VersionEntry {
    String getName();

    String getVersion();
}
