/*
 * A response carrying one message string, serializable through BaseModel.
 */
package robust.shared.model;

public class SimpleResultModel extends BaseModel {
    public String msg;
}
