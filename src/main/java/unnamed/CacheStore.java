/*
 * Keeps one serialized object per key in a file under dir, with an expiry time written before it.
 * put writes the absolute deadline (now plus keepMillis) as a long and then the object; get reads
 * them back in the same order. Once the deadline has passed, get deletes the file and returns
 * null. Read and write errors are logged and otherwise ignored.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialized entries in a folder, each kept for the time it was put with.
 */
public class CacheStore {
    public final String dir;

    public CacheStore(String dir) {
        this.dir = dir;
    }

    public File fileOf(String key) {
        return new File(dir, "cache_" + key);
    }

    // The entry, or null when it is missing, unreadable or expired.
    public Object get(String key) {
        File file = fileOf(key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            // Example: an entry put at time T with keepMillis 60000 is returned until T+60000 ms
            // and deleted on the first get after that.
            if (System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            AppLog.error(e);
            return null;
        }
    }

    public void put(String key, Serializable value, long keepMillis) {
        // Creates the folder if it is absent, so the first put does not fail.
        new File(dir).mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(System.currentTimeMillis() + keepMillis);
            out.writeObject(value);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
