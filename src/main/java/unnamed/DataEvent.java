package unnamed;

import java.util.List;

import robust.shared.SongModel;

/**
 * Result of a song search: the list on success, or the error with null data.
 */
public class DataEvent {
    public final List<SongModel> data;
    public final Exception error;

    public DataEvent(List<SongModel> data, Exception error) {
        this.data = data;
        this.error = error;
    }
}
