package unnamed;

import robust.shared.SongModel;

/**
 * The answer to a download or lyrics request: the song's resolved link, or the lyrics HTML, or the
 * error.
 */
public class DownloadEvent {
    public final SongModel song;
    public final String url;
    public final String lyrics;
    public final Exception error;

    public DownloadEvent(SongModel song, String url, String lyrics, Exception error) {
        this.song = song;
        this.url = url;
        this.lyrics = lyrics;
        this.error = error;
    }
}
