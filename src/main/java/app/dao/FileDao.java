/*
 * Keeps the PlaylistRecord table in Realm in step with media files on the device. Download tasks
 * and channel records are converted into playlist records, which are saved, deleted by path and
 * listed by title. In scanAndSync, an RxJava io thread scans the files and merges each one with
 * any stored record of the same path before upserting it. It then drops records whose file is gone
 * and commits all of this in one transaction. A main-thread subscriber then sets the
 * "music_initialed" preference and calls the listener, whether the sync succeeded or failed.
 */
package app.dao;

import android.content.Context;
import android.util.Log;

import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.common.AppUtils;

import app.download.callback.CompletionListener;
import app.ads.FileUtils;
import app.ads.RealmHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileDao {

  /**
   * Inserts the record or replaces the stored one with the same primary key, in a single
   * transaction.
   */
  public static void saveFile(final PlaylistRecord item) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(item);
      }
    });
  }

  /**
   * 转换播放列表数据
   */
  public static PlaylistRecord toFileItem(DownloadTask task) {
    // Builds an unsaved record from the task; position and any other fields not set here keep
    // their defaults until the caller saves it with saveFile.
    PlaylistRecord item = new PlaylistRecord();
    item.setPath(task.getFilePath());
    item.setTitle(task.getTitle());
    item.setAuthor(task.getAuthor());
    item.setDuration(task.getDuration());
    item.setMediaType(task.getMediaType());
    item.setSaveName(task.getSaveName());
    item.setFormat(task.getFormat());
    item.setThumbnailUrl(task.getThumbnailUrl());
    item.setSavePath(task.getSavePath());
    return item;
  }

  /**
   * Deletes the stored record whose path equals the item's path, so the item itself need not be
   * managed; same effect as deleteByPath with that path.
   */
  public static void deleteFile(final PlaylistRecord item) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmQuery q = realm.where(PlaylistRecord.class);
        q.equalTo("path", item.getPath());
        PlaylistRecord history = (PlaylistRecord) q.findFirst();
        if (history != null) {
          history.deleteFromRealm();
        }
      }
    });
  }

  public static void deleteByPath(final String path) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmQuery q = realm.where(PlaylistRecord.class);
        q.equalTo("path", path);

        PlaylistRecord history = (PlaylistRecord) q.findFirst();
        if (history != null) {
          history.deleteFromRealm();
        }
      }
    });
  }

  /**
   * 根据sort进行排序.
   */
  public static ArrayList<PlaylistRecord> findAllSorted(Context context, Sort sort) {
    // The context is not used; records come back ordered by title in the given direction, and an
    // empty list replaces null results.
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(PlaylistRecord.class);
    RealmResults list = query.findAllSorted("title", sort);

    if (list != null) {
      return new ArrayList<>(list.subList(0, list.size()));
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * 扫描文件，同步媒体数据库.
   */
  public static void scanAndSync(final Context context, final CompletionListener listener) {
    Observable.create(new Observable.OnSubscribe<Long>() {
      @Override
      public void call(Subscriber<? super Long> emitter) {
        // Start of the elapsed milliseconds later emitted through onNext.
        long startTime = System.currentTimeMillis();

        // The file scan runs before the Realm is opened, so the transaction covers only the merge
        // and the cleanup.
        List<PlaylistRecord> albums = FileUtils.scanFiles(context);
        Realm realm = null;
        try {
          realm = RealmHolder.getRealm();

          // One manual transaction spans the whole loop and the cleanup, so a failure anywhere
          // rolls back every change in the catch block.
          realm.beginTransaction();
          for (int index = 0; index < albums.size(); index++) {
            PlaylistRecord item = albums.get(index);
            RealmQuery query = realm.where(PlaylistRecord.class);
            query.equalTo("path", item.getPath());
            PlaylistRecord queryOne = (PlaylistRecord) query.findFirst();
            // A stored record with the same path keeps its savePath and author over the scanned
            // ones, and its duration is used only when the scan found 0.
            if (queryOne != null) {
              item.setSavePath(queryOne.getSavePath());
              item.setAuthor(queryOne.getAuthor());

              if (item.getDuration() == 0) {
                item.setDuration(queryOne.getDuration());
              }
            }
            // 没有保存路径时重新解析
            if (item.getSavePath() == null) {
              // Reached only when neither the scan nor a stored record supplied a save path.
              String rawName = FileUtils.resolveMediaPath(context, item.getFileName());
              item.setSavePath(rawName);
            }
            realm.copyToRealmOrUpdate(item);
          }

          // 删除文件已不存在的数据
          RealmQuery query = realm.where(PlaylistRecord.class);
          // Runs after the upserts, so the records just written are checked too; a null path and a
          // missing file both remove the record.
          RealmResults<PlaylistRecord> list = query.findAll();

          for (PlaylistRecord item : list) {
            String path = item.getPath();
            if (path == null || !new File(path).exists()) {
              item.deleteFromRealm();
            }
          }

          realm.commitTransaction();

          long endTime = System.currentTimeMillis();
          // Elapsed time of scan and sync, e.g. a start at 1000 ms and an end at 2200 ms emits
          // 1200.
          emitter.onNext(endTime - startTime);
        } catch (Exception e) {
          if (realm != null && realm.isInTransaction()) {
            realm.cancelTransaction();
          }
          e.printStackTrace();
          // The real exception is only printed; the subscriber receives a generic Throwable with
          // the message "error".
          emitter.onError(new Throwable("error"));
        }

        emitter.onCompleted();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
      @Override
      public void onCompleted() {
        // 设置已经初始化.
        AppUtils.setBooleanPreference(context, "music_initialed", true);
        // 监听.
        if (listener != null) {
          listener.onCompleted();
        }
      }

      // Rx drops the onCompleted that follows an onError, so the error path finishes the same way
      // here.
      @Override
      public void onError(Throwable e) {
        onCompleted();
      }

      @Override
      public void onNext(Long time) {
        // Logs the elapsed sync time at error level under the "FileDao" tag.
        Log.e("FileDao", "music: " + time);
      }
    });
  }

  /**
   * 由 ChannelRecord 生成并保存播放列表数据. The record is keyed by the path the vault item goes
   * back to.
   */
  public static void saveMedia(final ChannelRecord media) {
    // Converts and saves in one call; the cast narrows the record's position to int.
    PlaylistRecord item = new PlaylistRecord();
    item.setPath(media.getOriginalPath());
    item.setPosition((int) media.getPosition());
    item.setTitle(media.getTitle());
    item.setDuration(media.getDuration());
    item.setMediaType(media.getMediaType());
    item.setSaveName(media.getSaveName());
    item.setFormat(media.getFormat());
    item.setThumbnailUrl(media.getThumbnail());
    item.setAuthor(media.getAuthor());
    item.setSavePath(media.getSavePath());
    saveFile(item);
  }
}
