package unnamed;

/**
 * A DeclarationContainer that exposes a Java Class through getJavaClass.
 */
public interface ClassContainer extends DeclarationContainer {
    Class<?> getJavaClass();
}
