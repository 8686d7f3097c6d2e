/*
 * Builds a model from the JSON fetched from the address held in AppUtils.keyThree. On any
 * exception it logs the error and returns an empty model. That model's status is null, so
 * isSucceed reports false. toString serializes the model back to JSON.
 */
package robust.gcm.library.model;

import java.io.Serializable;

import robust.shared.GeneralUtil;

import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.ConfigFetcher;

public class IpInfoModel implements Serializable{
    public static final String SUCCESS = "success";

    public String status;

    public String country;
    public String city;
    public String timezone;

    public static IpInfoModel createWithRequest() {
        String url = AppUtils.keyThree;
        try {
            String response = ConfigFetcher.instance.fetch(url);
            return GeneralUtil.fromJson(response,IpInfoModel.class);
        } catch (Exception e) {
            AppLog.exception(e);
            return new IpInfoModel();
        }
    }

    public boolean isSucceed(){
        return SUCCESS.equals(status);
    }

    @Override
    public String toString(){
        return GeneralUtil.toJson(this);
    }
}
