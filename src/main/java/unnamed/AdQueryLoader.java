/*
 * Builds an AdRequest from the stored QueryInfo and the configured ad string and passes it to the
 * subclass's sendRequest; with no QueryInfo, an error built from the ad config goes to the error
 * handler instead.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

abstract public class AdQueryLoader<T> {
    public T ad;
    public QueryAdListener adListener;
    public Context context;
    public AdMetadata adConfig;
    public QueryInfo queryInfo;
    public AdsErrorHandler errorHandler;

    public AdQueryLoader(Context context, AdMetadata adConfig, QueryInfo queryInfo, AdsErrorHandler errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    public void loadAd(LoadListener loadCallback) {
        if (queryInfo != null) {
            AdInfo adInfo = new AdInfo(queryInfo, adConfig.getAdString());
            AdRequest request = new AdRequest.Builder()
                    .setAdInfo(adInfo)
                    .build();

            // Only a non-null callback is set on adListener, and this happens before sendRequest
            // runs; a null callback is still passed on to sendRequest.
            if (loadCallback != null)
                adListener.setLoadListener(loadCallback);

            sendRequest(request, loadCallback);
        } else {
            errorHandler.handleError(AdErrors.createError(adConfig));
        }
    }

    public abstract void sendRequest(AdRequest request, LoadListener loadCallback);
}
