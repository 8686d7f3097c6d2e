/*
 * Loads the popular songs list off the main thread. It uses a cached response when there is a
 * usable one; otherwise it fetches the list from ConfigFetcher and caches it.
 */
package unnamed;

import robust.shared.model.SongsResponse;

/**
 * Each fetch runs on a new thread and reports through ActivityTracker as a DataEvent,
 * carrying either the items or the exception.
 */
final public class PopularSongsLoader {
    public final static CacheStore cache = AppUtils.getCacheStore();
    public static final PopularSongsLoader instance = new PopularSongsLoader();

    public static CacheStore getCache() {
        return cache;
    }

    public void fetchPopular() {
        AppLog.debug("popularAsync");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SongsResponse result = null;
                    // The cached value is read under a fixed key and cast to SongsResponse; a
                    // value of another type ends in the catch as a ClassCastException.
                    Object obj = getCache().get("1470862634");
                    if (obj != null) {
                        result = (SongsResponse) obj;
                    }
                    AppLog.debug("popularAsync isCache: " + (result != null));
                    // A cached response is used only if it holds exactly 80 items; with any other
                    // count, such as 79, a fresh response is fetched.
                    if (result == null || result.items.size() != 80) {
                        result = ConfigFetcher.instance.fetchPopularSongs();
                        long expires = result.cacheExpiration;
                        // The fresh response replaces the cached one under the same key, expiring
                        // after its own cacheExpiration.
                        getCache().put("1470862634", result, expires);
                    }
                    AppLog.debug("popularAsync result.size: " + result.items.size());
                    AppLog.debug("popularAsync result: " + result);
                    // The event source is the Runnable, not the loader.
                    ActivityTracker.post(this, new DataEvent(result.items, null));
                } catch (Exception e) {
                    AppLog.error(e);
                    ActivityTracker.post(this, new DataEvent(null, e));
                }
            }
        });
        t.start();
    }
}
