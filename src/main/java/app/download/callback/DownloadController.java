package app.download.callback;

/**
 * Control over one download: state, pause flag, listener, retry, stop and edit mode.
 */
public interface DownloadController {
    void remove();
    int getState();
    void setPaused(boolean paused);
    void setListener(CompletionListener listener);
    void retry();
    void stop();
    void enterEditMode();
}
