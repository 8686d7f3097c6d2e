package unnamed;

/**
 * A JSON object element; JsonStreams writes it as an empty object.
 */
public class JsonObject extends JsonElement {
}
