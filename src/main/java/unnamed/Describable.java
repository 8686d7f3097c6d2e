package unnamed;

/**
 * Anything that can give a text description of itself through describe.
 */
public interface Describable {
    String describe();
}
