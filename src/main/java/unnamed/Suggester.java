/*
 * Fetches suggestions for a typed prefix as JSON through ConfigFetcher inside ConfigFetcher.async.
 * It then posts a SuggestEvent holding either the list or the failure.
 */
package unnamed;

import java.util.Arrays;

import robust.shared.model.SimpleResultModel;

/**
 * Suggestions for what is being typed (SuggestEvent).
 */
public class Suggester {
    public static final Suggester instance = new Suggester();

    public void suggest(String prefix) {
        ConfigFetcher.async(() -> {
            try {
                // The prefix is URL-encoded, so spaces or & in it cannot break the query string.
                SimpleResultModel[] suggestions = ConfigFetcher.instance.fetchJson(AppUtils.baseUrl + "suggest?q="
                        + AppUtils.urlEncode(prefix), SimpleResultModel[].class);
                ActivityTracker.post(this, new SuggestEvent(Arrays.asList(suggestions), null));
            } catch (Exception e) {
                AppLog.error(e);
                // Failures are logged and still posted, so listeners hear about the error too.
                ActivityTracker.post(this, new SuggestEvent(null, e));
            }
        });
    }
}
