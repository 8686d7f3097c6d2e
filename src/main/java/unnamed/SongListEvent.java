/*
 * Carries a loaded song list together with an Exception, like SuggestEvent's pair of list and
 * error.
 */
package unnamed;

import java.util.List;

import robust.shared.SongModel;

public class SongListEvent {
    public final List<SongModel> songs;
    public final Exception error;

    public SongListEvent(List<SongModel> songs, Exception error) {
        this.songs = songs;
        this.error = error;
    }
}
