/*
 * Chooses where downloaded songs are stored and lists them. Static setup fixes four folders under
 * external storage: Downloads, an app folder, a fallback folder and a subfolder of the public
 * Music directory. getFilePath names new files so they do not clash with existing ones. refresh
 * scans all four folders in the background, builds SongModel entries newest first with their
 * durations, and posts them as a SongListEvent.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;

final public class SongFileManager {
    public static final String downloadsDir;
    public static final String musicDir;
    public static final SongFileManager instance = new SongFileManager();
    public static String appDir;
    public static String fallbackDir;

    static {
        // AppUtils.isFeatureEnabled decides which of two names goes to the app folder and which to
        // the fallback, and the Music subfolder takes the app folder's first choice.
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        downloadsDir = baseDir + "/" + Environment.DIRECTORY_DOWNLOADS;
        musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/" +
                (AppUtils.isFeatureEnabled() ? "JumboMuzik" : "GizmoMuzik");
        appDir = baseDir + "/" + (AppUtils.isFeatureEnabled() ? "JumboMuzik" : "GizmoMuzik");
        fallbackDir = baseDir + "/" + (AppUtils.isFeatureEnabled() ? "GizmoMuzik" : "JumboMuzik");
        // When ads are disabled, the app folder gets a third name and the fallback keeps its
        // value.
        if (AppUtils.isAdsDisabled()) {
            appDir = baseDir + "/" + "MusicDownloaderHD";
        }
    }

    public static SongFileManager getInstance() {
        return instance;
    }

    public static void createDirectories() throws Throwable {
        if (!new File(downloadsDir).exists()) {
            new File(downloadsDir).mkdirs();
        }
        if (!new File(appDir).exists()) {
            new File(appDir).mkdirs();
        }
        if (!new File(fallbackDir).exists()) {
            new File(fallbackDir).mkdirs();
        }
        if (!new File(musicDir).exists()) {
            new File(musicDir).mkdirs();
        }

    }

    public final void ensureDirectories() {
        AppUtils.runSafely(() -> {
            createDirectories();
        });
    }

    /**
     * Each of the four filters accepts only files whose name ends in ".mp3" and whose length is
     * above zero.
     */
    public static boolean isInternalMp3(File file) {
        return file.getName().endsWith(".mp3") && file.length() > 0;
    }

    public static boolean isAppMp3(File file) {
        return file.getName().endsWith(".mp3") && file.length() > 0;
    }

    public static boolean isFallbackMp3(File file) {
        return file.getName().endsWith(".mp3") && file.length() > 0;
    }

    public static boolean isMusicMp3(File file) {
        return file.getName().endsWith(".mp3") && file.length() > 0;
    }

    public String getFilePath(String title) {
        // From API 29 new files go to the Music subfolder; below that, to the app folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return musicDir + "/" + (getUniqueFileName(title)) + ".mp3";
        } else {
            return appDir + "/" + (getUniqueFileName(title)) + ".mp3";
        }
    }

    // Sorts newest files first; files modified at the same time compare equal.
    public static int compareByLastModified(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
    }

    public long getDuration(String path) {
        if (StringUtil.isNullOrEmpty(path)) {
            return 0;
        }
        // Returns the duration in milliseconds. It gives 0 for an empty path, a missing file,
        // absent metadata or any error, and a retriever, once created, is always released.
        if (!new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever metaRetriever = null;
        try {
            metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            String durationStr = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr == null) return 0;
            return Long.parseLong(durationStr);
        } catch (Exception ex) {
            AppLog.error(ex);
        } finally {
            if (metaRetriever != null) {
                try {
                    metaRetriever.release();
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
            }
        }
        return 0;
    }

    public String getUniqueFileName(String title) {
        ensureDirectories();
        // Slashes become dashes so the title cannot add path segments.
        title = title.replace("/", "-");
        File[] files = listSongFiles();
        int count = 1;
        for (File file : files) {
            // Counts every listed file whose name contains the title anywhere. With "Song.mp3" and
            // "Song-2.mp3" present, "Song" gets count 3 and becomes "Song-3"; "My Song.mp3" would
            // count too.
            if (file.getName().contains(title)) {
                count++;
            }
        }
        return count > 1 ? (title + "-" + count) : title;
    }

    public final File[] listSongFiles() {
        // File.listFiles returns null for a folder that is missing or unreadable.
        File[] internalFiles = new File(downloadsDir).listFiles(file -> isInternalMp3(file));
        File[] dirFiles1 = new File(appDir).listFiles(file -> isAppMp3(file));
        File[] dirFiles2 = new File(fallbackDir).listFiles(file -> isFallbackMp3(file));
        File[] dirFiles3 = new File(musicDir).listFiles(file -> isMusicMp3(file));
        return AppUtils.concatFiles(AppUtils.concatFiles(AppUtils.concatFiles(internalFiles, dirFiles1), dirFiles2), dirFiles3);
    }

    public void refresh() {
        // Folders are created on the calling thread before the background scan starts.
        ensureDirectories();
        AppUtils.runInBackground(() -> {
            loadSongs();
        });
    }

    private void loadSongs() {
        List<SongModel> modelArray = new ArrayList<>();
        File[] files = listSongFiles();
        if (!GeneralUtil.isNullOrEmpty(files)) {
            Arrays.sort(files, (file1, file2) -> compareByLastModified(file1, file2));
            for (File file : files) {
                SongModel model = new SongModel();
                // Removes every ".mp3" in the name to form the title.
                model.title = file.getName().replace(".mp3", "");
                model.duration = getDuration(file.getAbsolutePath());
                model.file = file;
                modelArray.add(model);
            }
        }
        // An empty list is still posted when no files are found.
        SongListEvent s = new SongListEvent(modelArray, null);
        ActivityTracker.post(instance, s);
    }
}
