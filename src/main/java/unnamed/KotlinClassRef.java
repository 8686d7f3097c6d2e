package unnamed;

/**
 * A ClassContainer that adds no members of its own.
 */
public interface KotlinClassRef extends ClassContainer {
}
