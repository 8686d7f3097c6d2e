package unnamed;

import java.util.Iterator;
import java.util.Set;

/**
 * Describes itself as the space-separated "name/version" pairs of the injected entries, followed
 * by the registry's entries.
 */
public class ComponentDescriptor implements Describable {
    public final VersionRegistry provider;
    public final String signature;

    public ComponentDescriptor(Set<VersionEntry> publishers, VersionRegistry provider) {
        this.signature = joinNames(publishers);
        this.provider = provider;
    }

    public static ComponentSpec<Describable> component() {
        return ComponentSpec.builder(Describable.class)
                .add(ComponentDependency.setOf(VersionEntry.class))
                .factory(container -> create(container))
                .build();
    }

    public static Describable create(ComponentContainer container) {
        Set<VersionEntry> publishers = container.setOf(VersionEntry.class);
        return new ComponentDescriptor(publishers, VersionRegistry.getInstance());
    }

    /**
     * Example: entries a/1 and b/2 give "a/1 b/2"; an empty set gives an empty string. Order
     * follows the set's iterator.
     */
    public static String joinNames(Set<VersionEntry> publishSubscriptions) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionEntry> iterator = publishSubscriptions.iterator();
        while (iterator.hasNext()) {
            VersionEntry publicKeys = iterator.next();
            builder.append(publicKeys.getName());
            builder.append('/');
            builder.append(publicKeys.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String describe() {
        // The registry is read on every call, so later additions appear; with none, no trailing
        // space is added.
        if (provider.getVersions().isEmpty()) {
            return signature;
        }
        return signature + " " + joinNames(provider.getVersions());
    }
}
