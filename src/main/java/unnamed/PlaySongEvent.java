/*
 * Carries a song list and the index, within that list, of the song to play.
 */
package unnamed;

import java.util.List;

import robust.shared.SongModel;

public class PlaySongEvent {
    public final List<SongModel> songs;
    public final int index;

    public PlaySongEvent(List<SongModel> songs, int index) {
        this.songs = songs;
        this.index = index;
    }
}
