/*
 * Writes a JsonElement with Gson's JsonWriter. Objects and arrays are written as empty containers
 * and primitives as their string value. Anything else, JsonNull or a null element included, is
 * written as JSON null.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class JsonStreams {
    public static void write(JsonElement element, JsonWriter writer) throws IOException {
        if (element instanceof JsonObject) {
            writer.beginObject().endObject();
        } else if (element instanceof JsonArray) {
            writer.beginArray().endArray();
        } else if (element instanceof JsonPrimitive) {
            writer.value(((JsonPrimitive) element).value);
        } else {
            writer.nullValue();
        }
    }
}
