package robust.shared;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * A song: found by a search, listed as popular, or a file in the library. Duration is in
 * milliseconds. A song comes back from PlayerService as a copy, so two songs are equal when their
 * id and file are equal.
 */
public class SongModel implements Serializable {
    public String id;
    public String title;
    public File file;
    public long duration;
    public String durationStr;
    public String imageUrl;
    public boolean isPreview;
    public boolean isComingFromShare;
    public boolean isPlaying;

    public String getFormattedDuration() {
        return getFormattedDuration(duration);
    }

    // "mm:ss", e.g. 185000 ms gives "03:05".
    public static String getFormattedDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SongModel)) return false;
        SongModel other = (SongModel) o;
        return equal(id, other.id) && equal(file, other.file);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (file == null ? 0 : file.hashCode());
    }

    @Override
    public String toString() {
        return "SongModel{id=" + id + ", title=" + title + ", file=" + file + ", duration=" + duration + "}";
    }
}
