/*
 * Runs song searches and download-link lookups against AppUtils.baseUrl, each on a new thread, and
 * posts the outcome on the bus with the Downloader as sender. A search posts a DataEvent holding
 * either the items or the exception. A link lookup posts a DownloadEvent holding the song and
 * either the link or the exception. Failures are logged before they are posted.
 */
package unnamed;

import robust.shared.SongModel;
import robust.shared.model.SimpleResultModel;
import robust.shared.model.SongsResponse;

/**
 * Searches songs with the chosen source (DataEvent) and resolves a song's download link
 * (DownloadEvent).
 */
public class Downloader {
    public static final Downloader instance = new Downloader();

    public void search(String query) {
        // The source is read on the caller's thread before the request starts, so a later change
        // to the setting does not affect this search.
        SearchSource source = FcmTokenProvider.INSTANCE.getSearchSource();
        ConfigFetcher.async(() -> {
            try {
                // Example: with source SOURCE1 the URL is baseUrl + "search?source=SOURCE1&q="
                // followed by the query after AppUtils.urlEncode.
                SongsResponse response = ConfigFetcher.instance.fetchJson(AppUtils.baseUrl + "search?source=" + source.name()
                        + "&q=" + AppUtils.urlEncode(query), SongsResponse.class);
                ActivityTracker.post(this, new DataEvent(response.items, null));
            } catch (Exception e) {
                AppLog.error(e);
                ActivityTracker.post(this, new DataEvent(null, e));
            }
        });
    }

    public void download(SongModel song) {
        // Uses the search source currently saved in settings.
        download(FcmTokenProvider.INSTANCE.getSearchSource(), song);
    }

    public void download(SearchSource source, SongModel song) {
        ConfigFetcher.async(() -> {
            try {
                SimpleResultModel link = ConfigFetcher.instance.fetchJson(AppUtils.baseUrl + "link?source=" + source.name()
                        + "&id=" + AppUtils.urlEncode(song.id), SimpleResultModel.class);
                // The resolved link comes from the msg field of the response; the lyrics slot
                // stays null.
                ActivityTracker.post(this, new DownloadEvent(song, link.msg, null, null));
            } catch (Exception e) {
                AppLog.error(e);
                ActivityTracker.post(this, new DownloadEvent(song, null, null, e));
            }
        });
    }
}
