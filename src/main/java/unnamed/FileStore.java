/*
 * Reads and writes one object of type T at a fixed path using Java serialization. get returns null
 * for a missing file and logs and returns null on a read error; put replaces the whole file and
 * logs any failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One serialized object in a file.
 */
public class FileStore<T extends Serializable> {
    public final String path;

    public FileStore(String path) {
        this.path = path;
    }

    // The stored object, or null when there is none.
    @SuppressWarnings("unchecked")
    public T get() {
        if (!new File(path).exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // The cast is unchecked, so a file holding another type only fails where the caller
            // uses the result as T.
            return (T) in.readObject();
        } catch (Exception e) {
            AppLog.error(e);
            return null;
        }
    }

    public void put(T value) {
        // The parent folder must already exist; it is not created here.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(value);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }
}
