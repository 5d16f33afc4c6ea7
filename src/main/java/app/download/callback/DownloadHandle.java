/*
 * Handle to one download: status callback, current status, start, pause, cancel.
 */
package app.download.callback;

public interface DownloadHandle {
    void register(DownloadStatusCallback callback);

    zlc.season.rxdownload.entity.DownloadEvent getStatus();

    void start();

    void pause();

    void cancel();
}
