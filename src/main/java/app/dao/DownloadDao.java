/*
 * Stores and queries download tasks in the Realm database from RealmHolder, matching tasks mostly
 * by url. Writes run inside executeTransaction, so each change applies as one unit, and reads
 * query the same Realm directly. Reads return a DownloadTask, or an ArrayList that is never null.
 * Status 0 is the value the unfinished check matches, while the pending queries take every other
 * status. nextId gives the id a new task should carry before saveSafely inserts or replaces it.
 */
package app.dao;

import android.text.TextUtils;

import com.norvevex.premium.bean.DownloadTask;

import app.ads.RealmHolder;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class DownloadDao {
  /**
   * Sets status 0 on the first task with this url; when no task matches, the database stays
   * unchanged.
   */
  public static void clearStatusByUrl(final String url) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmQuery query = realm.where(DownloadTask.class);
        query.equalTo("url", url);
        DownloadTask task = (DownloadTask) query.findFirst();
        if (task != null) {
          task.setStatus(0);
        }
      }
    });
  }

  /**
   * Removes the stored task that shares the given task's url, which need not be the object passed
   * in; task must be non-null because its url is read inside the transaction.
   */
  public static void deleteTask(final DownloadTask task) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmQuery q = realm.where(DownloadTask.class);
        q.equalTo("url", task.getUrl());
        RealmObject history = (DownloadTask) q.findFirst();
        if (history != null) {
          history.deleteFromRealm();
        }
      }
    });

  }

  /**
   * 按保存路径和文件名删除任务.
   */
  public static void updateSavePath(String path) {
    // Splits the path at its last slash and deletes the first task whose savePath and saveName
    // equal the two halves, e.g. "/sdcard/Music/a.mp3" gives "/sdcard/Music/" and "a.mp3". A null
    // path, one with no slash, or one ending in a slash deletes nothing.
    if (path != null) {
      int index = path.lastIndexOf("/");
      if (index != -1 && (index + 1) < path.length()) {
        final String dir = path.substring(0, index + 1);
        final String name = path.substring(index + 1);

        Realm realm = RealmHolder.getRealm();

        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {
            RealmQuery q = realm.where(DownloadTask.class);
            q.equalTo("savePath", dir);
            q.equalTo("saveName", name);
            RealmObject history = (DownloadTask) q.findFirst();
            if (history != null) {
              history.deleteFromRealm();
            }
          }
        });
      }
    }
  }

  public static DownloadTask findByUrl(String url) {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    query.equalTo("url", url);

    // Returns null when no task has this url.
    return (DownloadTask) query.findFirst();
  }

  public static ArrayList<DownloadTask> findAll() {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    // Highest id first; the null branch gives an empty list rather than null.
    RealmResults list = query.findAllSorted("id", Sort.DESCENDING);

    if (list != null) {
      return new ArrayList<>(list.subList(0, list.size()));
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * 状态不为 0 的任务数.
   */
  public static long countPending() {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    // Counts every task whose status is not 0, the same filter findPending uses.
    query.notEqualTo("status", 0);

    return query.count();
  }

  /**
   * 找到状态不为 0 的任务
   */
  public static ArrayList<DownloadTask> findPending() {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    query.notEqualTo("status", 0);

    RealmResults result = query.findAll();
    if (result != null) {
      ArrayList<DownloadTask> list = new ArrayList<>(result.subList(0, result.size()));
      return list;
    }

    return new ArrayList<>();
  }

  /**
   * Largest stored id plus one, or 1 for an empty table; e.g. a max id of 7 gives 8. Nothing is
   * reserved, so two calls with no save between them return the same value.
   */
  public static long nextId() {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    Number id = query.max("id");

    long nextId = (id == null) ? 1 : id.longValue() + 1;
    return nextId;
  }

  /**
   * True when any stored task has the given task's url, whatever its status or format.
   */
  public static boolean existsByTask(DownloadTask task) {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    query.equalTo("url", task.getUrl());

    DownloadTask removeTask = (DownloadTask) query.findFirst();
    return removeTask != null;
  }

  /**
   * 判断音频是否存在.
   */
  public static boolean existsByUrlAndFormat(DownloadTask task, boolean isAppend) {
    // Only an appended task with format "mp3", in any case, also matches on format; every other
    // task matches on url alone.
    if (isAppend && !TextUtils.isEmpty(task.getFormat()) && task.getFormat()
        .toLowerCase()
        .equals("mp3")) {
      Realm realm = RealmHolder.getRealm();
      RealmQuery query = realm.where(DownloadTask.class);
      query.equalTo("url", task.getUrl());
      query.equalTo("format", task.getFormat());

      DownloadTask removeTask = (DownloadTask) query.findFirst();
      return removeTask != null;
    } else {
      return existsByTask(task);
    }
  }

  /**
   * 判断是否有同 url 且状态为 0 的任务
   */
  public static boolean existsUnfinished(DownloadTask task) {

    // Only a task at status 0 counts, the value clearStatusByUrl writes.
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(DownloadTask.class);
    query.equalTo("url", task.getUrl());
    query.equalTo("status", 0);

    DownloadTask removeTask = (DownloadTask) query.findFirst();
    return removeTask != null;
  }

  /**
   * Inserts the task or replaces the stored one with the same primary key; any exception is
   * printed and reported as false instead of being thrown.
   */
  public static boolean saveSafely(final DownloadTask task) {
    try {
      Realm realm = RealmHolder.getRealm();

      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          realm.copyToRealmOrUpdate(task);
        }
      });

      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }
}
