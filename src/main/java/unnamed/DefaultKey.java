package unnamed;

// The JSON null.
public class DefaultKey extends JsonElement {
}
