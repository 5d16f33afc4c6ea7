/*
 * Runs one file download as an RxJava pipeline on I/O threads and reports progress through one
 * shared DownloadEvent. start builds the pipeline in three stages: a first step makes sure the
 * target file exists, a second step calls HttpClient.downloadFile with up to six attempts, and the
 * subscriber turns the outcome into a final flag. pause and cancel only change state and drop the
 * subscription reference. The running pipeline notices this at its next state check and ends
 * through onError with a stop marker, which is swallowed.
 */
package app.ads;

import com.norvevex.premium.entity.InsDownloadStatus;

import app.download.callback.DownloadStatusCallback;
import app.download.callback.DownloadHandle;

import java.io.File;
import java.io.FileOutputStream;

import rx.functions.Func1;

/**
 * A concreted implementation of the DownloadTask interface.
 */
public class DownloadTaskImpl implements DownloadHandle {
    /**
     * Single listener that register replaces; while it is null, notifications are silently
     * dropped.
     */
    DownloadStatusCallback listener;
    String url;

    /**
     * One mutable event object reused for every notification, so listeners always receive the same
     * instance with its flag changed; it is written from the caller's thread by pause and cancel
     * and from I/O threads by the pipeline.
     */
    volatile zlc.season.rxdownload.entity.DownloadEvent status = new zlc.season.rxdownload.entity.DownloadEvent();

    /**
     * Non-null from start until pause, cancel or the latest pipeline's onError clears it; start
     * does nothing while it is set.
     */
    rx.Subscription subscription;

    /**
     * Byte counts live here and are attached to status in the constructor, so every update to them
     * shows through getStatus.
     */
    InsDownloadStatus downloadInfo = new InsDownloadStatus();
    String savePath;

    /**
     * downloadedBytes sums the chunk lengths reported by the client; lastUpdateTime is the
     * millisecond time of the last progress notification and drives the 500 ms throttle.
     */
    long downloadedBytes = 0, lastUpdateTime = 0;

    /**
     * Stage value checked by the pipeline: start sets 9991 and then 9992, pause sets 9993 and
     * cancel 9999, and any value other than the expected stage stops the pipeline at its next
     * check.
     */
    int state = 9991;

    /**
     * Counts the starts. A pipeline that is not the latest start's stops at its next state check
     * too, since a start after a pause sets state back to the stage values.
     */
    int run = 0;

    public DownloadTaskImpl(final String urlParam, final String savePath) {
        url = urlParam;
        this.savePath = savePath;

        status.setDownloadStatus(downloadInfo);
    }

    private void notifyListener(zlc.season.rxdownload.entity.DownloadEvent statusInfo) {
        if (null != listener) {
            listener.onStatusChanged(url, statusInfo);
        }
    }

    @Override
    public void register(DownloadStatusCallback listen) {
        listener = listen;
    }

    @Override
    public zlc.season.rxdownload.entity.DownloadEvent getStatus() {
        return status;
    }

    @Override
    public void cancel() {
        // The pipeline is not unsubscribed here; it stops at its next state check, and its stop
        // error is swallowed, so only this flag reaches the listener.
        state = 9999;
        subscription = null;

        status.setFlag(9999);
        notifyListener(status);
    }

    @Override
    public void pause() {
        // Works like cancel apart from the value; a later start runs the whole pipeline again from
        // the first step.
        state = 9993;
        subscription = null;

        status.setFlag(9993);
        notifyListener(status);
    }

    @Override
    public void start() {
        // Only one pipeline runs at a time. subscription is cleared by pause, cancel and the latest
        // start's onError, but not after a successful finish.
        if (subscription != null) {
            return;
        }
        // Example: start (run 1), pause, then start (run 2). The first pipeline sees run != 1 at
        // its next check and stops, and its onError leaves the second pipeline's subscription in
        // place.
        final int thisRun = ++run;

        // Both map steps and the subscriber run on I/O threads, so from here on the listener is
        // called off the caller's thread.
        subscription = rx.Observable.just(url)
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(final Object s) {
                        state = 9991;
                        status.setFlag(9991);
                        notifyListener(status);

                        // Create the target file with placeholder content if it is missing
                        File file = new File(savePath);
                        if (!file.exists()) {
                            try {
                                FileOutputStream outStream = new FileOutputStream(file);
                                outStream.write("something".getBytes());
                                outStream.flush();
                                outStream.close();
                            } catch (Exception e) {
                                // A failure to create the file is only printed; the download step
                                // still runs.
                                e.printStackTrace();
                            }
                        }

                        // Stop if the task was paused or cancelled meanwhile
                        if (state != 9991 || run != thisRun) {
                            throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                        }

                        return null;
                    }
                })
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(final Object s) {
                        state = 9992;
                        status.setFlag(9992);
                        downloadInfo.setDownloadSize(downloadedBytes);
                        notifyListener(status);

                        // Opens the first throttle window at the moment transfer begins.
                        lastUpdateTime = System.currentTimeMillis();

                        boolean result = false;
                        // Reset on every start, so a resumed download counts its bytes from zero
                        // again.
                        downloadedBytes = 0;
                        downloadInfo.setBytes(downloadedBytes, 1);

                        // Each failure raises retry by one; the sixth failure makes it 6 and
                        // throws, so downloadFile runs at most six times.
                        int retry = 0;
                        while (!result && retry <= 5) {
                            HttpClient client = HttpClient.getInstance();
                            result = client.downloadFile(url, savePath, null, new HttpClient.ProgressListener() {
                                @Override
                                public void onProgress(int contentLength, long totalCount, long totalSize) {
                                    // Throwing from inside the progress callback is how a pause,
                                    // cancel or newer start interrupts a transfer already in
                                    // progress.
                                    if (state != 9992 || run != thisRun) {
                                        throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                                    }
                                    downloadedBytes += contentLength;
                                    downloadInfo.setBytes(totalCount, totalSize);

                                    // Notify listeners at most every 500 ms
                                    long now = System.currentTimeMillis();
                                    // Example: with the last update at 1000 ms, chunks at 1300 and
                                    // 1499 ms notify nothing, while a chunk at 1500 ms notifies
                                    // and restarts the window.
                                    if (now - lastUpdateTime >= 500) {
                                        status.setFlag(9992);
                                        notifyListener(status);

                                        lastUpdateTime = System.currentTimeMillis();
                                    }
                                }
                            });
                            // Checked again after the call returns, because the state can change
                            // after the last progress callback.
                            if (state != 9992 || run != thisRun) {
                                throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                            }
                            if (result) {
                                // On success both counts are set to the summed chunk lengths, so
                                // the final event shows a complete transfer.
                                downloadInfo.setDownloadSize(downloadedBytes);
                                downloadInfo.setBytes(downloadedBytes, downloadedBytes);
                            } else {
                                retry++;
                                if (retry > 5) {
                                    // notifyError, prevent retry...
                                    throw rx.exceptions.Exceptions.propagate(new Throwable("Retry 5..."));
                                }
                            }
                        }

                        return result;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // An older pipeline leaves the latest start's subscription in place.
                        if (run == thisRun) {
                            subscription = null;
                        }
                        // Exceptions.propagate wraps a plain Throwable in a RuntimeException whose
                        // message is the cause's toString, so the marker is found with indexOf
                        // rather than equals.
                        if (e.getMessage() != null && e.getMessage().indexOf("stop_from_outer") != -1) {
                            return;
                        }

                        // Every other failure, including the sixth failed attempt, ends with flag
                        // 9996.
                        status.setFlag(9996);
                        notifyListener(status);
                    }

                    @Override
                    public void onNext(final Boolean s) {
                        // A true result sets flag 9995, and the subscription is left in place.
                        if (s) {
                            status.setFlag(9995);
                            notifyListener(status);
                        } else {
                            this.onError(new Throwable("Download failed!"));
                        }
                    }
                });
    }
}
