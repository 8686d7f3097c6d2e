package unnamed;

/**
 * Empty interface; EventReceiver.receive takes one as a parameter.
 */
public interface EventCallback {
}
