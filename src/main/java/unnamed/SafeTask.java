/*
 * A task whose run may throw any Throwable, checked or unchecked.
 */
package unnamed;

public interface SafeTask {
    void run() throws Throwable;
}
