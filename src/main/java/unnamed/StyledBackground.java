/*
 * A BackgroundDelegate implementation that adds no members of its own.
 */
package unnamed;

public class StyledBackground implements BackgroundDelegate {
}
