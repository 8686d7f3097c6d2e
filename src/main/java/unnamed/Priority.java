/*
 * A priority enum whose only value is DEFAULT.
 */
package unnamed;

public enum Priority {
    DEFAULT
}
