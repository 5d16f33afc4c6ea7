/*
 * Imports files into the media table used by the vault lists. For each file not yet recorded by
 * path, it builds a ChannelRecord with a title from the file name, a default extension, the size,
 * the type and a target path under DCIM, then enriches it from a copy made by
 * FileVault.backupFile. That copy is read with MediaMetadataRetriever for tags and duration, and
 * FileVault.recoverPending is called after each read. Both methods return how many files were
 * saved; null arrays, null entries, missing files and paths already known are skipped.
 */
package app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.ads.FileVault;
import app.dao.MediaMapper;

import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.common.AppUtils;

import java.io.File;

public class MediaScanner {
    private Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Returns the number of new audio files recorded, e.g. three files where one is already known
     * gives 2.
     */
    public int scanAudioFiles(File[] fileArr) {
        int i = 0;
        if (fileArr != null) {
            for (File file : fileArr) {
                // Checking MediaMapper by absolute path keeps a rescan from saving the same file
                // twice.
                if (file != null && file.exists() && !MediaMapper.existsByPath(file.getAbsolutePath())) {
                    String name = file.getName();
                    String extractTag = FileVault.extractTag(name);
                    // Names whose tag FileVault.extractTag does not return fall back to mp3, which
                    // then sets the extension, the backup type and the target path.
                    if (extractTag == null) {
                        extractTag = "mp3";
                    }
                    ChannelRecord channelRecord = new ChannelRecord();
                    channelRecord.setFilePath(file.getAbsolutePath());
                    int lastIndexOf = name.lastIndexOf(".");
                    // lastIndexOf > 0 keeps names such as .song, with nothing before the dot, from
                    // becoming empty titles; they and names without a dot get time plus a random
                    // 0–999 instead, e.g. time 5000 and 42 give 500042.
                    if (lastIndexOf > 0) {
                        name = name.substring(0, lastIndexOf);
                    } else {
                        name = "" + System.currentTimeMillis() + ((int) (Math.random() * 1000.0d));
                    }
                    channelRecord.setTitle(name);
                    channelRecord.setExtension(extractTag);
                    channelRecord.setSize(file.length());
                    channelRecord.setType("audio");
                    // These defaults stay whenever the copy cannot be read or a tag is empty.
                    channelRecord.setDuration(0L);
                    channelRecord.setArtist("Unknown");
                    channelRecord.setAlbum("Unknown");
                    channelRecord.setYear("0");
                    // Built from the file-name title, before tags may replace it, so the target
                    // name does not follow the tag title.
                    channelRecord.setTargetPath(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Music/" + channelRecord.getTitle() + "." + extractTag);
                    String backupFile = FileVault.backupFile(this.context, channelRecord.getFilePath(), extractTag);
                    // A null backup path skips all metadata reading; the record is still counted
                    // and saved with its defaults.
                    if (backupFile != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(backupFile);
                            // Key 9 is the duration in milliseconds.
                            String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                            String extractMetadata2 = mediaMetadataRetriever.extractMetadata(2);
                            String extractMetadata3 = mediaMetadataRetriever.extractMetadata(1);
                            String extractMetadata4 = mediaMetadataRetriever.extractMetadata(7);
                            // Key 2 is the artist, key 1 the album and key 7 the title.
                            if (!TextUtils.isEmpty(extractMetadata2)) {
                                channelRecord.setArtist(extractMetadata2);
                            }
                            if (!TextUtils.isEmpty(extractMetadata3)) {
                                channelRecord.setAlbum(extractMetadata3);
                            }
                            if (!TextUtils.isEmpty(extractMetadata4)) {
                                channelRecord.setTitle(extractMetadata4);
                            }
                            try {
                                // Divided by 1000 to store seconds, e.g. 215300 gives 215; a
                                // missing duration makes parseLong throw and the 0 default stays.
                                channelRecord.setDuration(Long.parseLong(extractMetadata) / 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } finally {
                            try {
                                // release runs even after a failed setDataSource, so the
                                // retriever's native resources are freed on every path.
                                mediaMetadataRetriever.release();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        FileVault.recoverPending(this.context);
                    }
                    // Counted and saved whether or not metadata could be read.
                    i++;
                    MediaMapper.saveMediaInfo(channelRecord);
                }
            }
        }
        return i;
    }

    /**
     * Same flow as scanAudioFiles for video: default extension 3gp, target under DCIM/Video, only
     * title and duration read from tags, plus a Base64 thumbnail. Duration gets no default here,
     * so it keeps ChannelRecord's own value when unread.
     */
    public int scanVideoFiles(File[] fileArr) {
        int i = 0;
        if (fileArr != null) {
            for (File file : fileArr) {
                if (file != null && file.exists() && !MediaMapper.existsByPath(file.getAbsolutePath())) {
                    String name = file.getName();
                    String extractTag = FileVault.extractTag(name);
                    if (extractTag == null) {
                        extractTag = "3gp";
                    }
                    ChannelRecord channelRecord = new ChannelRecord();
                    channelRecord.setFilePath(file.getAbsolutePath());
                    int lastIndexOf = name.lastIndexOf(".");
                    if (lastIndexOf > 0) {
                        name = name.substring(0, lastIndexOf);
                    } else {
                        name = "" + System.currentTimeMillis() + ((int) (Math.random() * 1000.0d));
                    }
                    channelRecord.setTitle(name);
                    channelRecord.setExtension(extractTag);
                    channelRecord.setSize(file.length());
                    channelRecord.setType("video");
                    channelRecord.setTargetPath(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Video/" + channelRecord.getTitle() + "." + extractTag);
                    String backupFile = FileVault.backupFile(this.context, channelRecord.getFilePath(), extractTag);
                    if (backupFile != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(backupFile);
                            String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                            String extractMetadata2 = mediaMetadataRetriever.extractMetadata(7);
                            if (!TextUtils.isEmpty(extractMetadata2)) {
                                channelRecord.setTitle(extractMetadata2);
                            }
                            try {
                                channelRecord.setDuration(Long.parseLong(extractMetadata) / 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } finally {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        // Kind 1 is MINI_KIND; the frame comes from the backup copy and is taken
                        // before recoverPending runs.
                        Bitmap createVideoThumbnail = ThumbnailUtils.createVideoThumbnail(backupFile, 1);
                        FileVault.recoverPending(this.context);
                        if (createVideoThumbnail != null) {
                            Log.e("debug", "bitmap get!");
                            channelRecord.setThumbnail(AppUtils.bitmapToBase64(createVideoThumbnail));
                            // Recycled once encoded, since only the Base64 string is kept in the
                            // record.
                            createVideoThumbnail.recycle();
                        }
                    }
                    i++;
                    MediaMapper.saveMediaInfo(channelRecord);
                }
            }
        }
        return i;
    }
}
