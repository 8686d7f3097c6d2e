package unnamed;

/**
 * A {@link Callback} whose second type argument is fixed to {@link Result}.
 */
public interface ResultCallback<T> extends Callback<T, Result> {
}
