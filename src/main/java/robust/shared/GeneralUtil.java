/*
 * Holds one shared Gson instance for JSON conversion, plus null-or-empty checks for collections
 * and arrays. The instance writes any File, or File subclass, as its path string and reads a
 * string back into a File. A model with File fields therefore round-trips through toJson and
 * fromJson.
 */
package robust.shared;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public final class GeneralUtil {
    // A song's file is written as its path.
    public static final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(File.class, new TypeAdapter<File>() {
        @Override
        public void write(JsonWriter out, File file) throws IOException {
            out.value(file == null ? null : file.getPath());
        }

        @Override
        public File read(JsonReader in) throws IOException {
            // A JSON null must be consumed with nextNull before returning, or the reader would
            // stay on the unread token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new File(in.nextString());
        }
    }).create();

    /**
     * Gives true for null as well as for an empty collection.
     */
    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
