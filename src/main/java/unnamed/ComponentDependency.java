package unnamed;

/**
 * Names a component type that another component depends on; setOf is a shorthand constructor.
 */
public final class ComponentDependency {
    public final Class<?> type;

    public ComponentDependency(Class<?> type) {
        this.type = type;
    }

    public static ComponentDependency setOf(Class<?> type) {
        return new ComponentDependency(type);
    }
}
