/*
 * Callback holding a single action with no arguments and no result.
 */
package app.download.callback;

public interface ActionCallback {
    void run();
}
