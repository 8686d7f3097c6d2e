package unnamed;

// The JSON null.
public class JsonNull extends JsonElement {
}
