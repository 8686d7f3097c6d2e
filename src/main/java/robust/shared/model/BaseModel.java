/*
 * A common Serializable base for the model classes, adding no members.
 */
package robust.shared.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
