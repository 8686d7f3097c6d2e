package unnamed;

public class ConstructorConstructor {
    // Builds instances of the type with its no-argument constructor.
    public <T> ObjectConstructor<T> get(ResponseParser<T> type) {
        return () -> {
            try {
                @SuppressWarnings("unchecked")
                T instance = (T) type.getRawType().getDeclaredConstructor().newInstance();
                return instance;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
