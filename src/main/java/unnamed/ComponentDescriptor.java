/*
 * Builds the describe() string from name/version pairs. The VersionEntry set injected through the
 * component container is joined once into a fixed signature. The versions held by VersionRegistry
 * are appended each time describe is called.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public class ComponentDescriptor implements Describable {
    public final VersionRegistry provider;
    public final String signature;

    public ComponentDescriptor(Set<VersionEntry> entries, VersionRegistry provider) {
        this.signature = joinNames(entries);
        this.provider = provider;
    }

    public static ComponentSpec<Describable> component() {
        return ComponentSpec.builder(Describable.class)
                .add(ComponentDependency.setOf(VersionEntry.class))
                .factory(container -> create(container))
                .build();
    }

    public static Describable create(ComponentContainer container) {
        Set<VersionEntry> entries = container.setOf(VersionEntry.class);
        return new ComponentDescriptor(entries, VersionRegistry.getInstance());
    }

    /**
     * Joins entries as name/version, separated by single spaces, in the set's iteration order. For
     * example, (core, 1.2) and (ui, 3.0) give "core/1.2 ui/3.0", and an empty set gives an empty
     * string.
     */
    public static String joinNames(Set<VersionEntry> entries) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            VersionEntry entry = iterator.next();
            builder.append(entry.getName());
            builder.append('/');
            builder.append(entry.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String describe() {
        if (provider.getVersions().isEmpty()) {
            return signature;
        }
        return signature + " " + joinNames(provider.getVersions());
    }
}
