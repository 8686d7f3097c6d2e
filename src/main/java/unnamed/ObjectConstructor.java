package unnamed;

public interface ObjectConstructor<T> {
    T construct();
}
