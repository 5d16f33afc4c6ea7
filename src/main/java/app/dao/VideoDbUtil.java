/*
 * Keeps Realm SubtitleRecord entries for local video files in step with the device. Records are
 * built from a download task, a ChannelRecord or a file scan, and saveVideo upserts them by
 * primary key, while removals match on path. refreshVideos runs the scan on a new thread and
 * merges it into Realm, keeping stored play positions and dropping entries whose file is gone. It
 * then sets the "video_initialed" preference and calls the listener on the main thread.
 */
package app.dao;

import android.content.Context;
import android.util.Log;

import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.common.AppUtils;

import app.ads.FileUtils;
import app.ads.RealmHolder;
import app.download.callback.CompletionListener;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class VideoDbUtil {
    public static void saveVideo(final SubtitleRecord video) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate replaces a stored record with the same primary key instead
                // of adding a second one.
                realm.copyToRealmOrUpdate(video);
            }
        });
    }

    /**
     * Copies eight fields from the task. Id and play position are left at their defaults.
     */
    public static SubtitleRecord toVideoBean(DownloadTask task) {
        // Only builds the object; nothing is stored until it is passed to saveVideo.
        SubtitleRecord video = new SubtitleRecord();
        video.setPath(task.getPath());
        video.setUrl(task.getUrl());
        video.setDuration(task.getDuration());
        video.setTitle(task.getTitle());
        video.setSize(task.getSize());
        video.setThumbnail(task.getThumbnail());
        video.setDisplayName(task.getDisplayName());
        video.setFormatValue(task.getFormat());

        return video;
    }

    public static void removeVideo(final SubtitleRecord video) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery q = realm.where(SubtitleRecord.class);
                q.equalTo("path", video.getPath());
                // Only the first record with this path is deleted, and a path with no match
                // changes nothing.
                RealmObject result = (SubtitleRecord) q.findFirst();
                if (result != null) result.deleteFromRealm();
            }
        });
    }

    public static void removeVideoByPath(final String path) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery q = realm.where(SubtitleRecord.class);
                q.equalTo("path", path);
                RealmObject result = (SubtitleRecord) q.findFirst();
                if (result != null) result.deleteFromRealm();
            }
        });
    }

    public static ArrayList<SubtitleRecord> queryVideos(Context context, Sort orderType) {
        Realm realm = RealmHolder.getRealm();
        // Sorted by title in the given direction, then copied into a plain list.
        RealmResults<SubtitleRecord> items = realm.where(SubtitleRecord.class)
                .findAllSorted("title", orderType);
        return items != null ? new ArrayList<>(items.subList(0, items.size())) : new ArrayList<SubtitleRecord>();
    }

    public static void refreshVideos(final Context context, final CompletionListener listener) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long startAt = System.currentTimeMillis();
                // subscribeOn below puts this whole block, scan included, on a new thread.
                List<SubtitleRecord> items = FileUtils.scanVideos(context);
                Realm realm = null;
                try {
                    realm = RealmHolder.getRealm();
                    // The merge and the orphan pass both sit between beginTransaction() and
                    // commitTransaction(). An exception skips the commit and goes to onError.
                    realm.beginTransaction();
                    for (int i = 0; i < items.size(); i++) {
                        SubtitleRecord item = items.get(i);
                        //rescue previous data.
                        RealmQuery query = realm.where(SubtitleRecord.class);
                        query.equalTo("path", item.getPath());
                        SubtitleRecord original = (SubtitleRecord) query.findFirst();
                        // A rescanned file keeps its saved play position, and also its stored
                        // duration when the scan reports 0. For example, a scanned duration of 0
                        // with 5400 stored keeps 5400.
                        if(original != null) {
                            item.setPlayPosition(original.getPlayPosition());
                            if(item.getDuration() == 0) item.setDuration(original.getDuration());
                        }

                        realm.copyToRealmOrUpdate(item);
                    }
                    //remove invalid.
                    RealmResults<SubtitleRecord> orphans = realm.where(SubtitleRecord.class).findAll();
                    // This pass covers every stored record, including ones the scan did not
                    // return. An entry survives only if its path is non-null and the file exists.
                    for (SubtitleRecord o : orphans) {
                        String path = o.getPath();
                        if (path != null && new File(path).exists()) continue;
                        o.deleteFromRealm();
                    }
                    realm.commitTransaction();

                    // Emits the elapsed milliseconds for the scan, merge and cleanup together.
                    subscriber.onNext(System.currentTimeMillis() - startAt);
                } catch (Exception e) {
                    if (realm != null && realm.isInTransaction()) realm.cancelTransaction();
                    e.printStackTrace();
                    // The subscriber gets a generic Throwable, and the original exception is only
                    // printed.
                    subscriber.onError(new Throwable("error"));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Runs on success and, through onError, on failure, so the preference is
                        // set and the listener notified either way.
                        AppUtils.setBooleanPreference(context, "video_initialed", true);
                        if (listener != null) listener.onCompleted();
                    }

                    // Rx drops the onCompleted that follows an onError, so the error path
                    // finishes the same way here.
                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(Long interval) {
                        Log.e("dbg", "video: " + interval);
                    }
                });
    }

    public static void importVideo(ChannelRecord item) {
        SubtitleRecord video = new SubtitleRecord();
        // The long id is narrowed to int, so values outside the int range wrap.
        video.setId((int) item.getId());
        video.setDisplayName(item.getTitle());
        video.setDuration(item.getDuration());
        video.setTitle(item.getTitle());
        video.setSize(item.getSize());
        video.setThumbnail(item.getThumbnail());
        // The stored path is the channel record's original path, which later removals and
        // refreshes match on.
        video.setPath(item.getOriginalPath());
        video.setUrl(item.getUrl());

        saveVideo(video);
    }
}
