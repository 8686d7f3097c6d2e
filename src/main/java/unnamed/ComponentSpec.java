package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a component: its type, the dependencies it declares and the factory that creates it.
 * The Builder collects dependencies in order through chained add calls, takes a factory, and build
 * hands all of them to a new spec.
 */
public final class ComponentSpec<T> {
    public final Class<T> type;
    public final List<ComponentDependency> dependencies;
    public final ComponentFactory factory;

    public ComponentSpec(Class<T> type, List<ComponentDependency> dependencies, ComponentFactory factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    public static final class Builder<T> {
        public final Class<T> type;
        public final List<ComponentDependency> dependencies = new ArrayList<>();
        public ComponentFactory factory;

        public Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> add(ComponentDependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory factory) {
            this.factory = factory;
            return this;
        }

        /**
         * The spec receives the builder's own list, not a copy, so add calls made after build also
         * change the built spec; factory stays null if it was never set.
         */
        public ComponentSpec<T> build() {
            return new ComponentSpec<>(type, dependencies, factory);
        }
    }
}
