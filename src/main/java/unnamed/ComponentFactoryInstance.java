/*
 * Stateless singleton factory that ignores the container and returns the default
 * FirebaseInstallations instance on every create call.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class ComponentFactoryInstance implements ComponentFactory {
  public static final ComponentFactoryInstance INSTANCE = new ComponentFactoryInstance();

  @Override
  public Object create(ComponentContainer container) {
    return FirebaseInstallations.getInstance();
  }

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }
}
