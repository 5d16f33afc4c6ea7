/*
 * Saves and reads TaskRecord history in Realm, filtered per user by userId and kept free of
 * duplicate serverIds. A new local id is the current row count plus one, computed in the same
 * transaction as the write, so each insert in saveItems sees the one before it. Reads page through
 * a user's records highest id first, find the latest type-0 record for a host and return the
 * highest stored serverId. Unread records carry isNew = 1, which markRead sets to 0.
 */
package app.dao;

import android.text.TextUtils;

import com.norvevex.premium.bean.TaskRecord;

import app.ads.RealmHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

  /**
   * 保存进数据库.
   */
  public static void saveItem(TaskRecord item) {
    Realm realm = RealmHolder.getRealm();
    realm.beginTransaction();

    // Id 0 is always stored with a fresh id; any other id is stored only when no record shares its
    // serverId, and then it is also replaced, so an incoming nonzero id is never kept. E.g. with 5
    // rows the new id is 6.
    boolean needSync = true;
    if (item.getId() == 0) {
      long id = realm.where(TaskRecord.class).count() + 1;
      item.setId(id);
    } else {
      // 已有相同 serverId 的数据，不能重复保存
      RealmQuery query = realm.where(TaskRecord.class);
      query.equalTo("serverId", item.getServerId());
      if (query.count() != 0) {
        needSync = false;
      } else {
        long id = realm.where(TaskRecord.class).count() + 1;
        item.setId(id);
      }
    }

    if (needSync) {
      realm.copyToRealmOrUpdate(item);
    }

    realm.commitTransaction();
  }

  /**
   * 保存进数据库
   */
  public static void saveItems(final ArrayList<TaskRecord> items) {
    Realm realm = RealmHolder.getRealm();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // Each id is computed after the previous item was copied in, so with 3 rows two new items
        // get ids 4 and 5; a skipped duplicate uses no id.
        for (int i = 0; i < items.size(); i++) {
          TaskRecord item = items.get(i);

          boolean needSync = true;
          // Items with serverId 0 (made on this device) are always saved; others only when no
          // record has their serverId yet.
          if (item.getServerId() != 0) {
            // 已有相同 serverId 的数据，不能重复保存
            RealmQuery query = realm.where(TaskRecord.class);
            query.equalTo("serverId", item.getServerId());
            if (query.count() != 0) {
              needSync = false;
            }
          }

          if (needSync) {
            long id = realm.where(TaskRecord.class).count() + 1;
            item.setId(id);
            realm.copyToRealmOrUpdate(item);
          }
        }
      }
    });
  }

  /**
   * 获取最新记录
   */
  public static TaskRecord findLatest(String userId, String hostName) {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(TaskRecord.class);
    query.equalTo("userId", userId);
    query.equalTo("type", 0);
    query.equalTo("hostName", hostName);
    // Newest time first, so element 0 is the latest; null comes back when the user has no such
    // record for this host.
    RealmResults result = query.findAllSorted("time", Sort.DESCENDING);

    if (result != null && result.size() > 0) {
      return (TaskRecord) result.get(0);
    }

    return null;
  }

  /**
   * 获取服务器记录最大的 serverId.
   */
  public static long maxServerId(String userId) {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(TaskRecord.class);
    query.equalTo("userId", userId);
    Number number = query.max("serverId");
    // 0 when the user has no records.
    return number != null ? number.longValue() : 0;
  }

  public static List<TaskRecord> findPage(String userId, int pageNum) {
    // Pages hold 20 records and are numbered from 0; page 2 covers offsets 40 to 59.
    return findRange(userId, pageNum * 20, 20);
  }

  public static List<TaskRecord> findRange(String userId, int offset, int limit) {
    List<TaskRecord> result = null;
    if (!TextUtils.isEmpty(userId)) {
      Realm realm = RealmHolder.getRealm();
      RealmQuery query = realm.where(TaskRecord.class);
      query.equalTo("userId", userId);
      // Highest id first, so page 0 holds the records added last.
      RealmResults list = query.findAllSorted("id", Sort.DESCENDING);

      if (list != null) {
        // 没有数据了
        if (list.size() <= offset) {
          result = new ArrayList<>();
        } else {
          // 读取数据
          int toIndex = Math.min(list.size(), limit + offset);
          result = new ArrayList<>(list.subList(offset, toIndex));
        }
      }
    }

    // An empty userId or null results end here as an empty list.
    if (result == null) {
      return new ArrayList<>();
    } else {
      return result;
    }
  }

  /**
   * 查询是否有新的更新.
   */
  public static boolean hasNew(String userId) {
    Realm realm = RealmHolder.getRealm();
    RealmQuery query = realm.where(TaskRecord.class);
    query.equalTo("userId", userId);
    query.equalTo("isNew", 1);

    // True when the user has any record still at isNew = 1.
    return query.findAll().size() > 0;
  }

  public static void markRead(final String userId) {
    if (!TextUtils.isEmpty(userId)) {
      Realm realm = RealmHolder.getRealm();

      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          RealmQuery query = realm.where(TaskRecord.class);
          query.equalTo("userId", userId);
          query.equalTo("isNew", 1);
          RealmResults result = query.findAll();
          // Walking from the last index down keeps the unvisited indexes valid even if the live
          // results shrink as records stop matching isNew = 1.
          for (int index = result.size() - 1; index >= 0; index--) {
            TaskRecord item = (TaskRecord) result.get(index);
            item.setIsNew(0);
          }
        }
      });
    }
  }
}
