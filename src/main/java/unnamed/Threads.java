/*
 * A thread-choice enum whose only value is BACKGROUND.
 */
package unnamed;

public enum Threads {
    BACKGROUND
}
