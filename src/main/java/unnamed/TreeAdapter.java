package unnamed;

public class TreeAdapter<T> extends Task2<T> {
    public final ValueSerializer serializer;
    public final ValueDeserializer deserializer;
    public final RequestSpec spec;
    public final ResponseParser<?> type;
    public final RequestFactory skipPast;

    public TreeAdapter(ValueSerializer serializer, ValueDeserializer deserializer, RequestSpec spec,
                       ResponseParser<?> type, RequestFactory skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.spec = spec;
        this.type = type;
        this.skipPast = skipPast;
    }
}
