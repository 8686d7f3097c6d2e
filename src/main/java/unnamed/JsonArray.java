package unnamed;

/**
 * A JSON array element; JsonStreams writes it as an empty array.
 */
public class JsonArray extends JsonElement {
}
