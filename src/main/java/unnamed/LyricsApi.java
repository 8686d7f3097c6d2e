/*
 * Each request runs on a new thread through ConfigFetcher.async, reads JSON from AppUtils.baseUrl,
 * and posts its result on the bus with the LyricsApi as sender. A failure is logged and posted as
 * the same event type, with a null payload and the exception.
 */
package unnamed;

import robust.shared.SongModel;
import robust.shared.model.SimpleResultModel;
import robust.shared.model.SongsResponse;

/**
 * Searches songs for their lyrics (SongListEvent) and fetches a song's lyrics HTML (DownloadEvent).
 */
public class LyricsApi {
    public static final LyricsApi instance = new LyricsApi();

    public void search(String query) {
        ConfigFetcher.async(() -> {
            try {
                // The query goes through AppUtils.urlEncode before it is appended after q=.
                SongsResponse response = ConfigFetcher.instance.fetchJson(AppUtils.baseUrl + "lyrics/search?q="
                        + AppUtils.urlEncode(query), SongsResponse.class);
                ActivityTracker.post(this, new SongListEvent(response.items, null));
            } catch (Exception e) {
                AppLog.error(e);
                ActivityTracker.post(this, new SongListEvent(null, e));
            }
        });
    }

    public void fetchLyrics(String id) {
        // A song with only its id set; it is attached to the DownloadEvent so that receivers know
        // which song the result is for.
        SongModel song = new SongModel();
        song.id = id;
        ConfigFetcher.async(() -> {
            try {
                SimpleResultModel lyrics = ConfigFetcher.instance.fetchJson(AppUtils.baseUrl + "lyrics?id="
                        + AppUtils.urlEncode(id), SimpleResultModel.class);
                // The lyrics come from msg, and url stays null, which sets this event apart from a
                // Downloader link result.
                ActivityTracker.post(this, new DownloadEvent(song, null, lyrics.msg, null));
            } catch (Exception e) {
                AppLog.error(e);
                ActivityTracker.post(this, new DownloadEvent(song, null, null, e));
            }
        });
    }
}
