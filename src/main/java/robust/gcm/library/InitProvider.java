package robust.gcm.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import unnamed.AppContextHolder;
import unnamed.AppLog;

/**
 * Declared as a ContentProvider so its onCreate runs during app start-up and stores the context in
 * AppContextHolder; every query and write method is a no-op.
 */
public class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        AppLog.info("onCreate");

        AppContextHolder.context         = getContext();

        return false;
    }

    /**
     * Serves no data: queries and getType always return null.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
