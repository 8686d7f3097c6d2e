/*
 * Label–value pair whose toString returns only the label, so any view that renders items through
 * toString shows the label.
 */
package robust.gcm.library.model;

import robust.shared.model.BaseModel;

public class LookupModel extends BaseModel  {
    public String label;
    public String value;

    public LookupModel() {
    }

    @Override
    public String toString(){
        return label;
    }

    public LookupModel(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
