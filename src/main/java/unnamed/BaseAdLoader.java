/*
 * Base for typed ad loaders. load builds an ad request from the configured unit id, tells the
 * callback when a listener is given, then passes the request to the subclass's performLoad.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class BaseAdLoader<T> {
    public AdConfig config;
    public T result;
    public Context context;
    public RequestBuilder requestBuilder;
    public AdCallback callback;
    public AdTracker tracker;

    public BaseAdLoader(Context context, AdConfig config, RequestBuilder requestBuilder, AdTracker tracker) {
        this.context = context;
        this.config = config;
        this.requestBuilder = requestBuilder;
        this.tracker = tracker;
    }

    public void load(final LoadListener listener) {
        AdRequest result = this.requestBuilder.buildRequest(this.config.getUnitId());
        if (listener != null) {
            // callback is not set by the constructor, so it must be assigned before load is called
            // with a non-null listener.
            this.callback.onLoadStarted(listener);
        }
        this.performLoad(result, listener);
    }
    public abstract void performLoad(AdRequest request, LoadListener listener);
}
