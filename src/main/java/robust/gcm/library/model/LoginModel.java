/*
 * Carries a user's sign-in details; toString gives their JSON form through the shared Gson
 * instance.
 */
package robust.gcm.library.model;

import robust.shared.GeneralUtil;
import robust.shared.model.BaseModel;

public class LoginModel extends BaseModel {
    public String app;
    public String googleId;
    public String displayName;
    public String mail;
    public String photoUrl;

    @Override
    public String toString() {
        return GeneralUtil.toJson(this);
    }
}
