/*
 * Downloads a video through the rxdownload service while fetching a separate audio URL into a
 * hidden temp file in byte-range chunks, then muxes the two with mp4parser into the video path.
 * start builds one RxJava pipeline that merges two branches: the video branch starts the service
 * download and waits until its status listener marks the video ready; the audio branch sizes the
 * file, plans chunks, runs downloadChunk for each and checks the collected results. The branches,
 * chunk workers and progress timer share the volatile state field, and each throws
 * "stop_from_outer" once it leaves 9992, which onError treats as a quiet stop. If the finished
 * video already holds a sound track, no merge is done; otherwise onNext merges once both ready
 * flags are set.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.entity.DownloadProgress;

import app.download.callback.DownloadStatusCallback;
import app.download.callback.DownloadHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import zlc.season.rxdownload.entity.DownloadStatus;

// Downloads a video through rxdownload and its audio track in parallel chunks, then muxes them into one file.
// Status flags: 9991 init, 9992 running, 9993 paused, 9995 completed, 9996 failed, 9999 canceled,
// 9901 video done without audio yet, 9902 merging.
public class MergeDownloader implements DownloadHandle {
    String url, audioUrl;
    /**
     * audioFilePath stays null until the audio branch of start sets it to a file under a ".temp"
     * folder beside the video.
     */
    String videoPath, audioFilePath;
    zlc.season.rxdownload.RxDownload rxDownloader;
    Subscription subscription, progressSubscription;
    DownloadStatusCallback listener = null;
    /**
     * The video status listener replaces this object with rxdownload's own events, so
     * downloadStatus is attached to it again only where the timer or onNext sets it.
     */
    volatile zlc.season.rxdownload.entity.DownloadEvent status = new zlc.season.rxdownload.entity.DownloadEvent();
    DownloadStatus downloadStatus = new DownloadStatus();
    /**
     * Read by chunk threads, the timer thread and the wait loop, which all stop themselves when it
     * leaves 9992.
     */
    volatile int state = 9991;
    boolean videoReady=false, audioReady=false, fileHasAudio=false;
    /**
     * merging blocks timer reports, status handling and a second merge; checkingAudio makes the
     * status listener ignore events after the first completion.
     */
    boolean merging = false, checkingAudio=false;
    int threadCount = 4;
    private int plannedChunks = 0;
    /**
     * Slot i holds the bytes written so far by chunk number i+1 in its current attempt. The array
     * is sized from threadCount at construction, so changing threadCount later would not resize
     * it.
     */
    volatile long[] threadProgress=new long[threadCount];
    /**
     * Content-Length of the audio probe response; the chunk plan and the final size check both use
     * it.
     */
    long totalSize = 0;
    private Timer progressTimer;

    public MergeDownloader(Context context, String url, String videoPath, String audioUrl) {
        this.url = url;
        this.audioUrl = audioUrl;
        this.videoPath = videoPath;

        // Links downloadStatus so timer updates show through status until the listener replaces
        // status.
        status.setDownloadStatus(downloadStatus);
        rxDownloader = zlc.season.rxdownload.RxDownload.getInstance();
        rxDownloader.context(context);
    }

    /**
     * Parses the MP4 at filePath and returns true only when it has at least two tracks and one of
     * them has the "soun" handler; any parse error yields false.
     */
    private boolean hasAudioTrack(String filePath){
        try {
            Log.e("merge_dl", "checking " + audioFilePath);
            Movie videoTrack = MovieCreator.build(filePath);
            if (videoTrack.getTracks()!=null && videoTrack.getTracks().size() >= 2){
                for (Track track : videoTrack.getTracks()){
                    if (track.getHandler().equals("soun")){
                        Log.e("merge_dl", "check end yes");
                        return true;
                    }
                }
            }
            Log.e("merge_dl", "check end: no ");
            return false;
        } catch (Exception e) {
            e.printStackTrace(); return false;
        }
    }

    /**
     * 下载开始位置
     * 下载结束位置
     */
    private Observable<String> downloadChunk(final int index, final long mStart, final long mEnd) {
        // Every chunk writes to the same preallocated file, each at its own offset.
        String fileName = audioFilePath;
        // Range bounds are inclusive: start 0 and end 249 ask for 250 bytes.
        String contentRange = "bytes=" + mStart + "-" + mEnd;
        Observable<Response<ResponseBody>> call = HttpClient.getInstance().getDownloadService().download(contentRange, audioUrl);
        // retry sits before map, so only the request is repeated; a failed write or a stop thrown
        // in map is not retried.
        return call
                .retry(5)
                .map(new Func1<Response<ResponseBody>, String>() {
                    @Override
                    public String call(Response<ResponseBody> response) {
                        // writeChunk catches the stop it throws itself and returns false, so the
                        // state check comes first to report a pause or cancel as "stop_from_outer"
                        // instead of a chunk failure.
                        boolean sucand = writeChunk(index, response.body(), fileName, mStart);
                        if (state != 9992) {
                            throw Exceptions.propagate(new Throwable("stop_from_outer"));
                        }
                        if (!sucand) {
                            throw Exceptions.propagate(new Throwable("audio_failed"+index));
                        }
                        return "audio_success"+index;
                    }
                })
                .asObservable().subscribeOn(rx.schedulers.Schedulers.newThread());
    }

    /**
     * Writes the muxed result to a "__merge__" file beside the video, renames it over the video
     * and deletes the audio file; an exception or a missing temp file gives false.
     */
    private boolean mergeIntoVideo() {
        try {
            File originVideoFile = new File(videoPath);
            String tempFileName = "__merge__" + originVideoFile.getName();
            String tempFile = originVideoFile.getParent()+"/"+tempFileName;
            boolean merged = muxTracks(videoPath, audioFilePath, tempFile);
            if (merged) {
                File tempFileFile = new File(tempFile);
                if (tempFileFile.exists()) {
                    tempFileFile.renameTo(originVideoFile);
                    new File(audioFilePath).delete();
                    return true;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return false;
    }

    /**
     * Takes the first "vide" track from input1 and the first "soun" track from input2; a missing
     * track is skipped, so the output can hold only one track. Failures surface as exceptions,
     * which mergeIntoVideo catches.
     */
    private boolean muxTracks(String input1, String input2, String output) throws IOException {
        long start = System.currentTimeMillis();
        Track audioTrack = null, videoTrack = null;
        Log.e("merge_dl", "preparing: " + audioFilePath);
        Movie videoTrackMovie = MovieCreator.build(input1);
        for (Track track : videoTrackMovie.getTracks() ) {
            if (track.getHandler().equals("vide")) {
                videoTrack=track;
                break;
            }
        }
        Movie audioTrackMovie = MovieCreator.build(input2);
        for (Track track : audioTrackMovie.getTracks() ) {
            if (track.getHandler().equals("soun")) {
                audioTrack=track;
                break;
            }
        }
        Movie finalMovie = new Movie();
        if (audioTrack!=null) finalMovie.addTrack(audioTrack);
        if (videoTrack!=null) finalMovie.addTrack(videoTrack);
        // The container is built from the tracks before the output file is opened; writeContainer
        // then streams it into the channel.
        Container mp4file = new DefaultMp4Builder().build(finalMovie);
        Log.e("merge_dl", "Merge begin...");
        FileOutputStream fos = new FileOutputStream(new File(output));
        FileChannel fc = fos.getChannel();
        try {
            mp4file.writeContainer(fc);
        } finally {
            fc.close();
            fos.close();
        }
        Log.e("merge_dl", "Merge Completed! Time used: " + (System.currentTimeMillis()-start));
        return true;
    }

    /**
     * Events are dropped while no listener is registered.
     */
    private void notifyStatus(zlc.season.rxdownload.entity.DownloadEvent status) {
        if (listener != null) listener.onStatusChanged(url, status);
    }

    @Override
    public void register(DownloadStatusCallback listener) {
        this.listener = listener;
    }

    @Override
    public zlc.season.rxdownload.entity.DownloadEvent getStatus() {
        return status;
    }

    /**
     * Sets state 9999 so workers and the wait loop throw "stop_from_outer"; the pipeline is not
     * unsubscribed, so that error reaches onError, which deletes the video and audio files for
     * this state.
     */
    @Override
    public void cancel() {
        state = 9999;
        subscription = null;
        if (progressSubscription!=null) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
        // Removes the service-side download; the empty action only triggers the call.
        rxDownloader.deleteServiceDownload(url).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        });
        status.setFlag(9999);
        notifyStatus(status);
    }

    /**
     * The state parameter is the 1-based chunk number and shadows the field, which is read as
     * this.state. Streams the body from offset threadPoint in 2 KB blocks and returns true at end
     * of stream, false on any exception, including a stop.
     */
    public boolean writeChunk(int state, ResponseBody body, String filePath, long threadPoint) {
        int bufferSize = 1024 * 2;
        byte[] bufferBytes = new byte[bufferSize];
        InputStream inputStream = null;
        RandomAccessFile file = null;
        try {
            inputStream = body.byteStream();
            // Mode "rwd" writes file content through to the device on each write.
            file = new RandomAccessFile(filePath, "rwd");
            //跳到每个线程下载的位置
            file.seek(threadPoint);

            int len;
            long total = 0;
            while ((len = inputStream.read(bufferBytes)) != -1) {
                file.write(bufferBytes, 0, len);
                total += len;
            // Checked after each block; the exception thrown here is caught below, so the method
            // returns false.
            if (this.state != 9992) {
                throw Exceptions.propagate(new Throwable("stop_from_outer"));
            }
                // total restarts at zero on every call, so a restarted chunk overwrites its slot
                // instead of adding to it.
                threadProgress[state-1]=total;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (file != null) file.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Stops workers and the service download but keeps the files, so a later start begins a new
     * pipeline.
     */
    @Override
    public void pause() {
        state = 9993;
        // Ends the running workers and wait loop, which a start soon after would otherwise leave
        // running beside its own, as they only check state. A merge under way is left to finish.
        if (subscription != null && !merging) {
            subscription.unsubscribe();
        }
        subscription = null;
        if (progressSubscription!=null) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
        rxDownloader.pauseServiceDownload(url).subscribe();
        // onError, which cancels the timer on other stops, no longer runs for the ended pipeline.
        if (progressTimer!=null) progressTimer.cancel();
        status.setFlag(9993);
        notifyStatus(status);
    }


    /**
     * Does nothing while a subscription exists. Flag 9991 is reported before state becomes 9992,
     * which the workers need to keep running.
     */
    @Override public void start() {
            if (subscription == null) {
                merging = false;
                state = 9991;
                status.setFlag(9991);
                notifyStatus(status);
                state = 9992;
                // The outer merge emits "video" from the video branch and "audio" from the audio
                // branch; onNext acts only on whichever arrives last.
                subscription = 
                Observable.merge(
                    Observable.just(url).<String>map(new Func1<String, String>() {
                        @Override public String call(String s) {
                            final File originVideoFile = new File(videoPath);
                            String fileName = originVideoFile.getName();
                            String dirNameVideoSave = originVideoFile.getParent();
                            // The service saves under the video's own folder and name, so the
                            // finished download lands at videoPath, which hasAudioTrack and
                            // mergeIntoVideo read.
                            rxDownloader.serviceDownload(url, fileName, dirNameVideoSave).subscribe(new Action1<Object>() {@Override public void call(Object obj) {}});
                            // Short pause between starting the service download and subscribing to
                            // its status.
                            try { Thread.sleep(100); } catch (Exception e) { e.printStackTrace(); }
                            progressSubscription =
                                rxDownloader.receiveDownloadStatus(url).subscribe(new Action1<zlc.season.rxdownload.entity.DownloadEvent>() {
                                       @Override public void call(zlc.season.rxdownload.entity.DownloadEvent mStatus) {
                                           // Ignores events once stopped, merging, checking or
                                           // ready, so a completion is handled once.
                                           if (state != 9992 || merging || checkingAudio || videoReady) return;
                                           if (mStatus.getFlag() == 9995) {
                                               checkingAudio=true;
                                               fileHasAudio = hasAudioTrack(videoPath);
                                               if (fileHasAudio) 
                                               {
                                                 // A video that already has sound is reported
                                                 // complete with total size -100, as after a merge,
                                                 // and merging is set so the timer and onNext stay
                                                 // quiet.
                                                 if (state != 9995) {
                                                     mStatus.getDownloadStatus().setTotalSize(-100);
                                                     status = mStatus;
                                                     notifyStatus(mStatus);
                                                     state = 9995;
                                                 }
                                                 merging = true;
                                               }
                                               else {
                                                   // Flag 9901 tells the listener the video is done
                                                   // while the audio is still pending.
                                                   mStatus.setFlag(9901);
                                                   status = mStatus;
                                                   notifyStatus(mStatus);
                                               }
                                               videoReady = true;
                                           }
                                           else {
                                               // A service failure sets state 9996, so the wait
                                               // loop throws "stop_from_outer" and onError returns
                                               // without a second failure event.
                                               if (mStatus.getFlag()==9996) state=9996;
                                               status = mStatus;
                                               notifyStatus(mStatus);
                                           }
                                       }
                                   });
                            // Polls once a second, returning "video" when ready and throwing a
                            // stop once state leaves 9992.
                            while (true) {
                                if (videoReady) return "video";
                                try {
                                    if (state != 9992)
                                        throw Exceptions.propagate(new Throwable("stop_from_outer"));
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) { e.printStackTrace();
                                    throw Exceptions.propagate(new Throwable(e)); }
                            }
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.newThread()),
                    Observable.merge(
                    Observable.just("").map(new Func1<String, List<DownloadProgress>>() {
                        @Override
                        public List<DownloadProgress> call(String s) {
                            final File originVideoFile = new File(videoPath);
                            String fileName ="audio_"+ AppUtils.removeExtension(originVideoFile.getName())+".m4a";
                            String fileDir = originVideoFile.getParent()+"/.temp/";
                            audioFilePath = fileDir + fileName;
                            new File(fileDir).mkdirs();
                            HashMap<String, String> headers = new HashMap<>();
                            // An open-ended range probe; only the headers are used, so the body is
                            // closed at once.
                            headers.put("Range", "bytes=" + 0 + "-");
                            okhttp3.Response response = HttpClient.getInstance().getResponse(audioUrl, headers);
                            response.body().close();

                            totalSize = HttpHeaders.contentLength(response.headers());
                            Log.e("merge_dl", totalSize+" : size");
                            // Unlike a stop, this error reaches onError's 9996 report.
                            if (totalSize <= 0) {
                                throw Exceptions.propagate(new Throwable("File size error!"));
                            }
                            // Clears progress from an earlier run so the timer and size check
                            // count from zero.
                            for (int i=0;i<threadProgress.length;i++) threadProgress[i]=0;

                            List<DownloadProgress> received = new ArrayList<>();
                            try {
                                // Presizing lets each chunk seek to its offset; a failure here is
                                // only printed.
                                RandomAccessFile file = new RandomAccessFile(audioFilePath, "rwd");
                                file.setLength(totalSize);
                                file.close();
                            } catch (Exception e) { e.printStackTrace(); }
                            // Chunks are used only when the server answered with Content-Range, a
                            // known length and no chunked encoding.
                            if (!TextUtils.isEmpty(response.headers().get("Content-Range"))
                                    && HttpHeaders.contentLength(response.headers()) != -1
                                    && !"chunked".equals(response.headers().get("Transfer-Encoding"))) {
                                //分段下载
                                try {
                                    // With totalSize 1003 and 4 chunks, segmentSize is 250, giving
                                    // 0–249, 250–499 and 500–749; the last chunk ends at
                                    // totalSize, 750–1003, taking the division remainder.
                                    long segmentSize = totalSize / threadCount;
                                    for (int i = 1; i <= threadCount; i++) {
                                        long threadStart = (i - 1) * segmentSize;
                                        long threadEnd = threadStart + segmentSize - 1;
                                        if (i == threadCount) {
                                            threadEnd = totalSize;
                                        }
                                        Log.e("merge_dl", "线程" + i + "下载:" + threadStart + "字节~" + threadEnd + "字节");
                                        DownloadProgress mDownloadProgress = new DownloadProgress(threadStart, threadEnd);
                                        // The chunk number later becomes writeChunk's slot index
                                        // via threadProgress[state-1].
                                        mDownloadProgress.setState(i);
                                        received.add(mDownloadProgress);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //不支持分段下载，使用单线程下载
                                Log.e("merge_dl", "单线程下载: " + totalSize + "字节");
                                // One chunk, number 1, covering 0 to totalSize.
                                DownloadProgress mDownloadProgress = new DownloadProgress(0, totalSize);
                                mDownloadProgress.setState(1);
                                received.add(mDownloadProgress);
                            }
                            // The collect result must hold at least this many entries for the
                            // audio to count as ready.
                            plannedChunks = received.size();

                            // Every 500 ms after a 100 ms delay it sums the slots into
                            // downloadStatus, but notifies only while the video is ready and no
                            // merge runs, so audio progress shows as 9992 after flag 9901.
                            progressTimer=new Timer();
                            progressTimer.schedule(new TimerTask() { @Override public void run() {
                                if (audioReady || state!=9992) return;
                                long received = 0;
                                for (int i=0;i<threadProgress.length;i++) received+=threadProgress[i];
                                downloadStatus.setDownloadSize(received);
                                downloadStatus.setTotalSize(totalSize);
                                if (videoReady && !merging) {
                                    status.setFlag(9992);
                                    status.setDownloadStatus(downloadStatus);
                                    notifyStatus(status);
                                }
                            }}, 100, 500);

                            return received;
                        }
                    }).flatMapIterable(new Func1<List<DownloadProgress>, Iterable<Observable<String>>>() {
                        @Override
                        public Iterable<Observable<String>> call(List<DownloadProgress> audioProgresses) {
                            List<Observable<String>> audioStreams = new ArrayList<>();
                            for (int i = 0; i < audioProgresses.size(); i++) {
                                DownloadProgress mDownloadProgress = audioProgresses.get(i);
                                Observable<String> observable =
                                        downloadChunk(mDownloadProgress.getState(),mDownloadProgress.getDownloaded(), mDownloadProgress.getTotal());
                                audioStreams.add(observable);
                            }
                            return audioStreams;
                        }
                    })
                )
                .collect(new Func0<List<String>>() {
                    @Override public List<String> call() {
                        return new ArrayList<String>();
                    }
                }, new Action2<List<String>, String>() {
                    @Override public void call(List<String> states, String chunkResult) {
                        states.add(chunkResult);
                    }
                })
                .map(new Func1<List<String>, String>() {
                    @Override public String call(List<String> audioResults) {
                        // Audio counts as ready only when every planned chunk result
                        // arrived and the per-chunk byte counts add up to at least totalSize.
                        // Otherwise the whole merge fails with "audio_failed".
                        if (audioResults.size()>=plannedChunks) {
                            // With totalSize 1000 and slots 250, 250, 250 and 250, received is
                            // 1000 and the audio is ready.
                            long received = 0;
                            for (int i=0;i<threadProgress.length;i++) received+=threadProgress[i];
                            if (received>=totalSize) {
                                audioReady = true;
                                return "audio";
                            }
                        }
                        throw Exceptions.propagate(new Throwable("audio_failed"));
                    }
                })
                )
                .observeOn(rx.schedulers.Schedulers.newThread()).subscribeOn(rx.schedulers.Schedulers.newThread())
                .subscribe(new rx.Subscriber<String>() {
                    @Override public void onCompleted() {}
                    // Runs on cancel, failures and stops, but not after pause, which unsubscribes
                    // first.
                    @Override public void onError(Throwable e) {
                        subscription = null;
                        if (progressSubscription!=null) {
                            progressSubscription.unsubscribe();
                            progressSubscription=null;
                        }
                        rxDownloader.pauseServiceDownload(url).subscribe();
                        if (progressTimer!=null) progressTimer.cancel();
                        // Only a cancel deletes the files; other stops keep them.
                        if (state==9999) { //canceled
                            File videoFile = new File(videoPath);
                            if (videoFile.exists()) {
                                try { videoFile.delete(); } catch (Exception err) { err.printStackTrace(); }
                            }
                            File audioFile = new File(audioFilePath);
                            if (audioFile.exists()) {
                                try { audioFile.delete(); } catch (Exception err) { err.printStackTrace(); }
                            }
                        }
                        // errors on canceling/pausing causes this error msg
                        if (e.getMessage()!=null && e.getMessage().indexOf("stop_from_outer")!=-1) return;
                        // Any error other than a stop is reported as failure.
                        status.setFlag(9996);
                        notifyStatus(status);
                    }
                    @Override public void onNext(String mResult) {
                        Log.e("merge_dl", mResult);
                        // Skips when the video already had sound, while either side is not ready,
                        // or while merging.
                        if (fileHasAudio || !audioReady || !videoReady || merging) return;
                        if (progressTimer!=null) progressTimer.cancel();
                        merging = true;
                        status.setFlag(9902);
                        notifyStatus(status);
                        // merging stays set during the merge, so pause leaves this pipeline
                        // subscribed until it ends.
                        boolean mergeResult = mergeIntoVideo();
                        Log.e("merge_dl", "merge result: " + mergeResult);
                        if (mergeResult) {
                            status.setFlag(9995);
                            downloadStatus.setTotalSize(-100);
                            status.setDownloadStatus(downloadStatus);
                            notifyStatus(status);
                        }
                        else {
                            status.setFlag(9996);
                            notifyStatus(status);
                            // Reuses onError to stop the service download and timer, which sends
                            // flag 9996 a second time.
                            onError(new Throwable());
                        }
                    }
                });
            }
    }
}
