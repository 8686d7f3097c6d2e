package unnamed;

/**
 * Implements BackgroundDelegate without adding any fields or methods.
 */
public class DefaultBackground implements BackgroundDelegate {
}
