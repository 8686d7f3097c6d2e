package unnamed;

/**
 * Factory to create {@link Task2} for a given {@link RequestSpec}.
 */
public interface RequestFactory {

    <T> Task2<T> createTask(RequestSpec spec, ResponseParser<T> parser);

}
