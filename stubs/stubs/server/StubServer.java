// A small stand-in for the app's servers (they can't be had here), on the JDK's HTTP server on a
// free loopback port. Every reply is computed from the request and the catalog in stubs/data:
//   /appInit             the init config (stubs/data/init.json) with serviceUrl pointing back here,
//                        and langCheckType and initFields from this server's settings
//   /search?q=&source=   the songs whose title contains q        (SongsResponse JSON)
//   /suggest?q=          titles with a word starting with q       (SimpleResultModel array)
//   /link?id=&source=    the download link of a song; an unknown id is a 404
//   /audio/<id>.mp3      the song's audio file (without its length when audioLength is off)
//   /popular             the most played songs (popularSize of them), with cacheExpiration from
//                        this server's settings
//   /lyrics/search?q=    as /search;  /lyrics?id=  the song's lyrics HTML (SimpleResultModel)
//   /ip                  an address lookup answer with the country from this server's setting
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static class Song {
        public String id;
        public String title;
        public long duration;
        public int plays;
        public String lyrics;
    }

    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
    public static final Gson gson = new Gson();

    public final List<Song> catalog;
    public final HttpServer server;
    // Settings a run or a test changes.
    public volatile String country = "Turkey";
    public volatile String langCheckType;
    // Fields of the init config that a run or a test sets over stubs/data/init.json.
    public final Map<String, Object> initFields = new ConcurrentHashMap<>();
    public volatile long cacheExpiration = 3600000;
    public volatile int popularSize = 80;
    // Whether audio replies say their length.
    public volatile boolean audioLength = true;
    // What came in: each request's path and query, and the last headers per path.
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, Headers> lastHeaders = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(DATA, "catalog.json").toPath()), StandardCharsets.UTF_8)) {
            catalog = Collections.unmodifiableList(gson.fromJson(in, Catalog.class).songs);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static class Catalog {
        List<Song> songs;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public int count(String path) {
        int n = 0;
        for (String request : requests) {
            if (request.equals(path) || request.startsWith(path + "?")) n++;
        }
        return n;
    }

    public Song song(String id) {
        for (Song song : catalog) {
            if (song.id.equals(id)) return song;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        lastHeaders.put(path, exchange.getRequestHeaders());
        Map<String, String> params = params(query);
        try {
            if (path.equals("/appInit")) {
                JsonObject init = gson.fromJson(new String(Files.readAllBytes(new File(DATA, "init.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
                init.addProperty("serviceUrl", url());
                if (langCheckType != null) init.addProperty("langCheckType", langCheckType);
                for (Map.Entry<String, Object> field : initFields.entrySet()) {
                    init.add(field.getKey(), gson.toJsonTree(field.getValue()));
                }
                json(exchange, init);
            } else if (path.equals("/search") || path.equals("/lyrics/search")) {
                json(exchange, songs(find(params.get("q")), null));
            } else if (path.equals("/suggest")) {
                json(exchange, suggest(params.get("q")));
            } else if (path.equals("/link")) {
                Song song = song(params.get("id"));
                if (song == null) send(exchange, 404, "text/plain", ("no song " + params.get("id")).getBytes(StandardCharsets.UTF_8));
                else json(exchange, message(url() + "audio/" + song.id + ".mp3"));
            } else if (path.startsWith("/audio/") && song(path.substring(7).replace(".mp3", "")) != null) {
                byte[] audio = Files.readAllBytes(new File(DATA, path.substring(1)).toPath());
                if (audioLength) {
                    send(exchange, 200, "audio/mpeg", audio);
                } else {
                    exchange.sendResponseHeaders(200, 0);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(audio);
                    }
                }
            } else if (path.equals("/popular")) {
                List<Song> popular = new ArrayList<>(catalog);
                Collections.sort(popular, (a, b) -> b.plays - a.plays);
                json(exchange, songs(popular.subList(0, Math.min(popularSize, popular.size())), cacheExpiration));
            } else if (path.equals("/lyrics")) {
                Song song = song(params.get("id"));
                if (song == null) send(exchange, 404, "text/plain", ("no song " + params.get("id")).getBytes(StandardCharsets.UTF_8));
                else json(exchange, message(song.lyrics));
            } else if (path.equals("/ip")) {
                Map<String, String> answer = new HashMap<>();
                answer.put("status", "success");
                answer.put("country", country);
                json(exchange, answer);
            } else {
                send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public List<Song> find(String q) {
        List<Song> found = new ArrayList<>();
        String needle = q == null ? "" : q.toLowerCase(Locale.ROOT);
        for (Song song : catalog) {
            if (song.title.toLowerCase(Locale.ROOT).contains(needle)) found.add(song);
        }
        return found;
    }

    private List<Map<String, String>> suggest(String q) {
        List<Map<String, String>> out = new ArrayList<>();
        String prefix = q == null ? "" : q.toLowerCase(Locale.ROOT);
        for (Song song : catalog) {
            for (String word : song.title.toLowerCase(Locale.ROOT).split("[ -]+")) {
                if (!prefix.isEmpty() && word.startsWith(prefix)) {
                    out.add(message(song.title));
                    break;
                }
            }
        }
        return out;
    }

    private Map<String, Object> songs(List<Song> songs, Long cacheExpiration) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Song song : songs) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", song.id);
            item.put("title", song.title);
            item.put("duration", song.duration);
            items.add(item);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("items", items);
        if (cacheExpiration != null) response.put("cacheExpiration", cacheExpiration);
        return response;
    }

    private static Map<String, String> message(String msg) {
        return Collections.singletonMap("msg", msg);
    }

    private static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
