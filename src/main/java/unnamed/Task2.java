package unnamed;

public abstract class Task2<T> {
    public Task2<T> nullSafe() {
        return this;
    }
}
