/*
 * An event carrying a search query; PageFragment posts one with a song title.
 */
package unnamed;

public class SearchEvent {
    public final String query;

    public SearchEvent(String query) {
        this.query = query;
    }
}
