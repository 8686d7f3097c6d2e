package unnamed;

public interface ValueDeserializer {
}
