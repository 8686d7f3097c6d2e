package unnamed;

public class ResponseParser<T> {
    public final Class<? super T> rawType;

    public ResponseParser(Class<? super T> rawType) {
        this.rawType = rawType;
    }

    public static ResponseParser<?> get(Class<?> type) {
        return new ResponseParser<>(type);
    }

    public Class<? super T> getRawType() {
        return rawType;
    }
}
