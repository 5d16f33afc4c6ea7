package app.download.callback;

/**
 * Receives a path and its status as zlc.season.rxdownload.entity.DownloadEvent.
 */
public interface DownloadStatusCallback {
    void onStatusChanged(String path, zlc.season.rxdownload.entity.DownloadEvent status);
}
