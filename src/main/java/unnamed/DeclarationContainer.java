package unnamed;

/**
 * Empty interface; ClassContainer extends it.
 */
public interface DeclarationContainer {
}
