/*
 * Holds a message's title, body, type and time; toString gives their JSON form through
 * GeneralUtil's Gson.
 */
package robust.gcm.library.model;

import robust.shared.GeneralUtil;
import robust.shared.model.BaseModel;

/**
 * A stored push.
 */
public class MessageModel extends BaseModel {
    public String title;
    public String message;
    public String type;
    public long time;

    @Override
    public String toString() {
        return GeneralUtil.toJson(this);
    }
}
