/*
 * Carries the suggestions fetched for a prefix, or the exception if fetching failed. Suggester
 * fills exactly one of the two and leaves the other null.
 */
package unnamed;

import java.util.List;

import robust.shared.model.SimpleResultModel;

public class SuggestEvent {
    public final List<SimpleResultModel> suggestions;
    public final Exception error;

    public SuggestEvent(List<SimpleResultModel> suggestions, Exception error) {
        this.suggestions = suggestions;
        this.error = error;
    }
}
