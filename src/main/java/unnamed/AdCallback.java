/*
 * A callback that receives a LoadListener when a load starts.
 */
package unnamed;

public interface AdCallback {
    void onLoadStarted(LoadListener listener);
}
