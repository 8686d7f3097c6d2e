package unnamed;

/**
 * A JSON value held as a string, which JsonStreams writes as a string.
 */
public class JsonPrimitive extends JsonElement {
    public final String value;

    public JsonPrimitive(String value) {
        this.value = value;
    }
}
