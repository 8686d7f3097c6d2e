package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import robust.shared.FileUtil;
import robust.shared.GeneralUtil;
import robust.shared.model.SongsResponse;

/**
 * Fetches from the app's servers. Every call blocks, so callers run it off the main thread.
 */
public class ConfigFetcher {
    public static final ConfigFetcher instance = new ConfigFetcher();

    // The body of a GET; any status but 200 is an error.
    public String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", AppUtils.getUserAgent());
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return FileUtil.convertStreamToString(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    public <T> T fetchJson(String url, Class<T> type) throws IOException {
        return GeneralUtil.fromJson(fetch(url), type);
    }

    public SongsResponse fetchPopularSongs() throws IOException {
        return fetchJson(AppUtils.baseUrl + "popular", SongsResponse.class);
    }

    public String serialize(Object model) {
        return GeneralUtil.toJson(model);
    }

    // Runs the request on a new thread.
    public static void async(Runnable request) {
        new Thread(request).start();
    }
}
