/*
 * A single shared set of VersionEntry items. getVersions returns the live set itself, so callers
 * add to it directly.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class VersionRegistry {
    public static final VersionRegistry instance = new VersionRegistry();
    public final Set<VersionEntry> versions = new HashSet<>();

    public static VersionRegistry getInstance() {
        return instance;
    }

    public Set<VersionEntry> getVersions() {
        return versions;
    }
}
