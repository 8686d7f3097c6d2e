/*
 * Accepts a LoadListener through its single setter.
 */
package unnamed;

public interface QueryAdListener {
    void setLoadListener(LoadListener listener);
}
