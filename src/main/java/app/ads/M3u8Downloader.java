/*
 * Downloads an HLS playlist and its media pieces, decrypts each piece when the playlist names a
 * key, and joins the pieces into the single file at savePath, reporting progress through a
 * DownloadStatusCallback. start() builds an RxJava chain on the io scheduler with four steps:
 * fetch and parse the playlist and key, find how far an earlier run got, download and decrypt the
 * pieces in order, then merge and delete them. pause() and cancel() change the shared state field
 * and unsubscribe, and each step rechecks state, ending with a "stop_from_outer" error that the
 * subscriber does not report. Pieces live in a hidden ".m3u8temp" folder next to savePath, named
 * by a prefix taken from the file name, which deleteTempFiles() rebuilds without an instance.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

import app.download.callback.DownloadStatusCallback;
import app.download.callback.DownloadHandle;

import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.FileCipher;
import com.norvevex.premium.entity.InsDownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Fields are written by the chain steps on an io thread and by start(), pause() and cancel() on
 * the caller's thread.
 */
public class M3u8Downloader implements DownloadHandle {
    /**
     * Playlist address, also passed to the listener with every status event.
     */
    String m3u8Url;
    String savePath;
    DownloadStatusCallback listener;

    /**
     * Directory part of m3u8Url ending in "/", put in front of relative piece and key URIs; stays
     * empty if the constructor's pattern finds no match.
     */
    String baseUrl="";
    /**
     * Absolute piece URLs in playlist order; URL i is stored in the piece file numbered i.
     */
    ArrayList<String> tsUrls;
    String fileNamePrefix="";
    String tempDir="";

    /**
     * One event object is reused for every notification, and its flag is overwritten before each
     * notifyStatus call.
     */
    volatile zlc.season.rxdownload.entity.DownloadEvent status = new zlc.season.rxdownload.entity.DownloadEvent();
    InsDownloadStatus downloadStatus = new InsDownloadStatus();

    /**
     * Next piece to download; the resume step may move it back one so that a possibly partial
     * piece is fetched again.
     */
    int currentIndex=0;
    long downloadedBytes=0;
    long currentPieceBytes=0;
    long lastUpdateTime=0;

    /**
     * Phase marker checked by each chain step: the first step sets 9991, the download loop 9992,
     * pause() 9993 and cancel() 9999; a mismatch means the run was stopped from outside.
     */
    int state=9991;

    /**
     * Key bytes read from the playlist's key URI; while null, pieces are kept as downloaded.
     */
    byte[] segmentData=null;
    /**
     * IV parsed from the playlist's IV attribute, or null so that each piece's index is used
     * instead.
     */
    byte[] keyIv=null;

    public M3u8Downloader(String m3u8Url, String savePath) {
        this.m3u8Url = m3u8Url;
        this.savePath = savePath;
        status.setDownloadStatus(downloadStatus);

        try {
            Pattern pattern = Pattern.compile("https?://((?!\\.m3u8).)+/");
            Matcher matcher = pattern.matcher(m3u8Url);
            if (matcher.find()) {
                baseUrl = matcher.group();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static so callers without an instance can remove the saved file and its pieces, using the
     * same naming as start().
     */
    public static void deleteTempFiles(String savePath){
        try {
            File saveFile = new File(savePath);
            String name = saveFile.getName();
            String dir = saveFile.getParent();
            if(saveFile.exists()) {
                saveFile.delete();
            }

            // Same derivation as start(): "video.mp4" gives prefix "video_mp4_", so the pieces are
            // dir/.m3u8temp/video_mp4_0, video_mp4_1 and so on.
            String prefix = name.replaceAll("\\.","_")+"_";
            String tempDir = dir+"/.m3u8temp/";
            // pieces are numbered from 0 without gaps
            for (int i = 0; new File(buildPiecePath(tempDir,prefix,i)).delete(); i++) {
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes each path that exists; a failure on one path is logged and the remaining paths are
     * still tried.
     */
    private void deleteFiles(String[] filePathArr){
        for (String filePath:filePathArr) {
            File file = new File(filePath);
            if( !file.exists() ) {
                continue;
            }
            try {
                file.delete();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string when there is no key tag or no URI match. As a side effect it stores
     * the hex IV in keyIv when one follows the URI.
     */
    private String parseKeyUri(String body){
        String keyUri="";
        if( TextUtils.isEmpty(body) || body.indexOf("#EXT-X-KEY")==-1 ) {
            return keyUri;
        }
        try {
            // Group 1 is the quoted URI and group 3 the hex digits after ",IV=0x"; the IV part is
            // optional, so group 3 is null when it is absent.
            Pattern pattern = Pattern.compile("URI=\"([^\"]+)\"(,IV=0x([0-9a-zA-Z]+))?", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
                if(matcher.groupCount()>=1){
                    if(matcher.groupCount()>=3 && !TextUtils.isEmpty(matcher.group(3))) {
                        keyIv = AppUtils.hexStringToBytes(matcher.group(3));
                    }
                    // A relative key URI is joined with baseUrl, like the pieces.
                    String uri = matcher.group(1);
                    return uri.indexOf("http") != 0 ? baseUrl + uri : uri;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return keyUri;
    }

    private ArrayList<String> parseHttpsUrls(String body){
        ArrayList<String> urls = new ArrayList<>();
        if(TextUtils.isEmpty(body)){
            return urls;
        }
        try {
            Pattern pattern = Pattern.compile("^https://.*", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(body);
            while (matcher.find()) {
                urls.add(matcher.group());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Collects each line that contains ".ts" with at least one character before it, through the
     * end of the line, so query strings such as "seg1.ts?t=1" are kept.
     */
    private ArrayList<String> parseTsUrls(String body){
        ArrayList<String> urls = new ArrayList<>();
        if(TextUtils.isEmpty(body)){
            return urls;
        }
        try {
            Pattern pattern = Pattern.compile("^((?!\\.ts).)+\\.ts.*", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(body);
            while (matcher.find()) {
                String url = matcher.group();
                if( url.indexOf("http") != 0 ){
                    url = baseUrl+url;
                }
                urls.add(url);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return urls;
    }

    private static String buildPiecePath(String tempDir,String fileNamePrefix,int index){
        return tempDir+fileNamePrefix+index;
    }

    /**
     * Appends the files in array order into outputFile through an 8 KB buffer; returns false on
     * any IOException, including an absent piece, and true otherwise.
     */
    private boolean mergeFiles(String outputFile, String[] fileArr) {
        FileChannel outChannel = null;
        try {
            // Opening the output truncates it, which replaces the placeholder written by start().
            outChannel = new FileOutputStream(outputFile).getChannel();
            for(String fileName:fileArr){
                FileChannel fc = new FileInputStream(fileName).getChannel();
                try {
                    ByteBuffer bb = ByteBuffer.allocate(8192);
                    while(fc.read(bb) != -1){
                        bb.flip();
                        outChannel.write(bb);
                        bb.clear();
                    }
                } finally {
                    fc.close();
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if(outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Sends the shared event together with m3u8Url; does nothing until register() has set a
     * listener.
     */
    private void notifyStatus(zlc.season.rxdownload.entity.DownloadEvent mStatus){
        if(listener != null) {
            listener.onStatusChanged(m3u8Url, mStatus);
        }
    }

    @Override
    public void register(DownloadStatusCallback listener){
        this.listener = listener;
    }

    @Override
    public zlc.season.rxdownload.entity.DownloadEvent getStatus() {
        return status;
    }

    @Override
    public void cancel() {
        // State is set first so that any running step or progress callback fails its next check;
        // the chain then ends with "stop_from_outer", which onError does not report.
        state = 9999;
        // The field is read once into a local because onError may set it to null on the io thread.
        rx.Subscription running = subscription;
        if(running != null) {
            running.unsubscribe();
        }
        subscription = null;
        status.setFlag(9999);
        notifyStatus(status);
    }

    @Override
    public void pause() {
        // Same stop sequence as cancel() but with its own flag; pieces already on disk are left
        // for the resume scan of a later start().
        state = 9993;
        rx.Subscription running = subscription;
        if(running != null) {
            running.unsubscribe();
        }
        subscription = null;
        status.setFlag(9993);
        notifyStatus(status);
    }

    rx.Subscription subscription;
    @Override
    public void start() {
        // A second call while a run is live does nothing; after a pause, cancel or error the field
        // is null or unsubscribed, so a new chain is built.
        if(subscription==null || subscription.isUnsubscribed()) {
            subscription=
            rx.Observable // download m3u8 file
            .just(m3u8Url)
            .map(new rx.functions.Func1<String, Object>() {
                @Override
                public Object call(String m3u8Url) {
                    state = 9991;
                    status.setFlag(9991);
                    notifyStatus(status);

                    Log.e("M3u8Downloader", "download: "+M3u8Downloader.this.m3u8Url);

                    String body = HttpClient.getInstance().getBody(m3u8Url,null);
                    // Lines containing ".ts" are tried first; only if there are none are bare
                    // https lines used.
                    tsUrls = parseTsUrls(body);
                    if( tsUrls.size()==0 ){
                        tsUrls = parseHttpsUrls(body);
                    }
                    // Runs before the download step because it also fills keyIv, which decryption
                    // reads.
                    String keyUri = parseKeyUri(body);
                    // A failed key request or key read ends the chain, so pieces are never merged
                    // undecrypted.
                    if(!TextUtils.isEmpty(keyUri)) {
                        Response response = HttpClient.getInstance().getResponse(keyUri, null);
                        if(response != null) {
                            try {
                                segmentData = response.body().bytes();
                            }catch (Exception e){
                                e.printStackTrace();
                                throw rx.exceptions.Exceptions.propagate(e);
                            }
                        } else {
                            throw rx.exceptions.Exceptions.propagate(new Throwable("Get key failed!"));
                        }
                    }

                    // Checked after the network calls because pause() or cancel() may have run
                    // while they were blocking.
                    if(state!=9991) {
                        throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                    }

                    // An empty piece list fails here, before any later step reads tsUrls by index.
                    if(tsUrls.size()<=0){
                        throw rx.exceptions.Exceptions.propagate(new Throwable("Get ts video urls failed!"));
                    }

                    return null;
                }
            })
            .map(new rx.functions.Func1<Object, Object>() { // create the save file and the temp directory if necessary
                @Override
                public Object call(Object o) {
                    // Writes a small placeholder so that savePath exists while the pieces
                    // download; mergeFiles later overwrites it, and a failure here is only logged.
                    File saveFile = new File(savePath);
                    if (!saveFile.exists()) {
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                            fileOutputStream.write("something".getBytes());
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    String name = saveFile.getName();
                    String dir = saveFile.getParent();

                    fileNamePrefix = name.replaceAll("\\.", "_") + "_";
                    tempDir = dir + "/.m3u8temp/";
                    new File(tempDir).mkdirs();

                    // check previous unfinished pieces
                    int i = 0;
                    downloadedBytes = 0;
                    // Scans pieces 0, 1, 2 … and stops at the first absent one. Example with 5
                    // URLs and pieces 0 to 2 on disk: the sizes of 0, 1 and 2 are added, piece 3
                    // is absent, so currentIndex becomes 2 and piece 2's size is taken off again,
                    // leaving the sum of pieces 0 and 1.
                    while (i < tsUrls.size()) {
                        File piece = new File(buildPiecePath(tempDir, fileNamePrefix, i));
                        if (piece.exists()) {
                            // When every piece exists, the last one is not counted and
                            // currentIndex stays on it, so it is downloaded again.
                            if (i == tsUrls.size() - 1) {
                                currentIndex = i;
                            } else {
                                downloadedBytes += piece.length();
                            }
                            i++;
                        } else {
                            currentIndex = (i != 0 ? i - 1 : 0);  // the Index begin with zero.
                            // that piece is downloaded again and counted then
                            if (i != 0) {
                                downloadedBytes -= new File(buildPiecePath(tempDir, fileNamePrefix, i - 1)).length();
                            }
                            break;
                        }
                    }
                    if(state!=9991) {
                        throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                    }
                    return null;
                }
            })
            .map(new rx.functions.Func1<Object, Object>() { // download every piece
                @Override
                public Object call(Object o) {
                    // From here on, every stop check compares against this value rather than 9991.
                    state = 9992;
                    status.setFlag(9992);

                    downloadStatus.setDownloadSize(downloadedBytes);
                    downloadStatus.setChunkCount(tsUrls.size());
                    downloadStatus.setFinishedChunks(currentIndex);
                    notifyStatus(status);
                    lastUpdateTime = System.currentTimeMillis();

                    int retries = 0;
                    // Pieces are downloaded strictly in order; a failed attempt repeats the same
                    // index without advancing.
                    while (currentIndex < tsUrls.size()) {
                        currentPieceBytes = 0;
                        downloadStatus.setBytes(0, 1);

                        String pieceFilePath = buildPiecePath(tempDir, fileNamePrefix, currentIndex);

                        // start download part-file.
                        HashMap<String, String> partHeaders = new HashMap<>();
                        partHeaders.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Safari/537.36");
                        boolean success = HttpClient.getInstance().downloadFile(tsUrls.get(currentIndex), pieceFilePath, partHeaders, new HttpClient.ProgressListener() {
                            @Override
                            public void onProgress(int numWritten, long already, long total) {
                                // Throwing here is meant to end the transfer as soon as pause() or
                                // cancel() changes state; the check after downloadFile covers the
                                // case where the call returns anyway.
                                if(state!=9992) {
                                    throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                                }

                                // Counts the bytes of this attempt only; they are added to
                                // downloadedBytes after the piece succeeds, so failed attempts do
                                // not inflate the total.
                                currentPieceBytes += numWritten;
                                downloadStatus.setBytes(already, total);
                                long nowUpdateTime = System.currentTimeMillis();
                                // Byte counts are stored on every callback, but listeners are told
                                // at most once per 500 ms.
                                if (nowUpdateTime - lastUpdateTime >= 500) {
                                    status.setFlag(9992);
                                    notifyStatus(status);
                                    lastUpdateTime = System.currentTimeMillis();
                                }
                            }
                        });

                        if( state!=9992) {
                            throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                        }

                        // The counter is reset after each successful piece, so it counts
                        // consecutive failures of one piece: failures 1 to 5 retry, the sixth
                        // makes retries 6 and ends the chain, giving at most six attempts.
                        if( !success ) {
                            retries ++;
                            if(retries > 5){
                                throw rx.exceptions.Exceptions.propagate(new Throwable("Retry 5..."));
                            }
                            continue;
                        }

                        if( segmentData!=null ){
                            // without an IV in the playlist, the piece index is used as IV
                            byte[] keyValue = keyIv!=null?keyIv:AppUtils.hexStringToBytes(String.format("%032x",currentIndex));
                            // decrypt the piece with the downloaded key
                            String tempFilePath = pieceFilePath+"_temp";
                            // Decrypts into a sibling "_temp" file using the key bytes and the IV;
                            // success is judged only by whether that file appears.
                            FileCipher.getInstance().decryptFile(pieceFilePath,tempFilePath,segmentData,keyValue);
                            if(!new File(tempFilePath).exists()){
                                throw rx.exceptions.Exceptions.propagate(new Throwable("Decrypt failed!"));
                            }
                            // replace the piece file with the decrypted one.
                            File pieceFile = new File(pieceFilePath);
                            if(pieceFile.exists()){
                                pieceFile.delete();
                            }
                            new File(tempFilePath).renameTo(new File(pieceFilePath));
                        }

                        // The index advances only after download and decryption, so a stop in
                        // between leaves this piece to be fetched again.
                        currentIndex ++;
                        downloadedBytes += currentPieceBytes;
                        downloadStatus.setDownloadSize(downloadedBytes);
                        downloadStatus.setFinishedChunks(currentIndex);
                        downloadStatus.setBytes(0, 1);
                        retries = 0;
                    }
                    return null;
                }
            })
            .map(new rx.functions.Func1<Object, Boolean>() {

                @Override
                public Boolean call(Object o) {
                    // Merges only when the loop reached the end; otherwise the false result
                    // reaches onNext, which reports it as an error.
                    if(tsUrls.size() > 0
                            && currentIndex >= tsUrls.size() ){
                        // 已经完成下载，进行合并文件

                        String[] fileNames = new String[tsUrls.size()];  // Merge Piece List.
                        for( int i = 0; i<tsUrls.size(); i++ ){
                            fileNames[i] = buildPiecePath(tempDir, fileNamePrefix, i);
                        }

                        // Last stop check before the output file is overwritten.
                        if( state!=9992 ){
                            throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                        }

                        // Pieces are deleted only after a successful merge, so after a failed
                        // merge they stay on disk for another start().
                        boolean mergeResult = mergeFiles(savePath,fileNames);
                        if (mergeResult) {
                            deleteFiles(fileNames);
                        }

                        // A stop during the merge discards the result, so no success flag is sent
                        // even if the file is complete.
                        if( state!=9992 ){
                            throw rx.exceptions.Exceptions.propagate(new Throwable("stop_from_outer"));
                        }

                        return mergeResult;
                    }

                    return false;
                }
            })
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())
            .subscribe(new rx.Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable errorInfo) {
                    // Cleared so that start() can build a new chain after any failure or stop.
                    subscription = null;

                    // Stops from pause() and cancel() have already sent their own flag, so they
                    // are not reported again.
                    if(errorInfo.getMessage()!=null && errorInfo.getMessage().indexOf("stop_from_outer") != -1){
                        return;
                    }

                    status.setFlag(9996);
                    notifyStatus(status);
                }

                @Override
                public void onNext(Boolean status) {
                    // Only a true merge result is reported as success, with flag 9995; false goes
                    // through onError and ends as flag 9996.
                    if( status ){
                        M3u8Downloader.this.status.setFlag(9995);
                        notifyStatus(M3u8Downloader.this.status);
                    }else{
                        onError(new Throwable("Merge failed!"));
                    }
                }
            });
        }
    }
}
