/*
 * Signals that an asynchronous operation, such as refreshVideos, has finished.
 */
package app.download.callback;

public interface CompletionListener {
    void onCompleted();
}
