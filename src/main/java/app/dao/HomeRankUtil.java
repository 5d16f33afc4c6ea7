/*
 * Stores and orders ThumbnailRecord entries in Realm, each method using the Realm from
 * RealmHolder.getRealm(). Writes run inside a transaction, either executeTransaction or an
 * explicit begin and commit that is cancelled on an exception. An entry shows on the home list
 * while its atHome flag is true, and queryHomeRanks orders those entries by their int rank.
 * saveOrUpdateRank and bumpRank give a newly homed entry a rank one above the total stored count,
 * and updateRanks renumbers a given list from 1 in list order.
 */
package app.dao;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.Constants;

import app.ads.RealmHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeRankUtil {
    public static void saveOrUpdateRank(final ThumbnailRecord rank) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches on url rather than id, so an incoming record with an unknown id but a
                // known url updates the stored entry.
                RealmQuery q = realm.where(ThumbnailRecord.class);
                q.equalTo("url", rank.getUrl());
                ThumbnailRecord original = (ThumbnailRecord) q.findFirst();

                if (original == null) {
                    Number maxId = realm.where(ThumbnailRecord.class).max("id");
                    // Ids are the current maximum plus one: an empty table gives null and id 1, a
                    // highest id of 7 gives 8. The argument object itself receives the id and rank
                    // before being copied in.
                    int newId = (maxId == null ? 0 : maxId.intValue()) + 1;
                    rank.setId(newId);
                    if (rank.isAtHome()) {
                        // Counts every stored record, home or not, before the insert: with 4
                        // stored, the new entry gets rank 5.
                        long location = realm.where(ThumbnailRecord.class).count();
                        rank.setRank((int) location + 1);
                    }

                    realm.copyToRealm(rank);
                } else {
                    // Only a change of the home flag touches the stored entry. Leaving home keeps
                    // the old rank, and coming back assigns a fresh one from the count.
                    if (rank.isAtHome() && !original.isAtHome()) {
                        long location = realm.where(ThumbnailRecord.class).count();
                        original.setAtHome(true);
                        original.setRank((int) location + 1);
                    } else if (!rank.isAtHome() && original.isAtHome()) {
                        original.setAtHome(false);
                    }
                    // The name comes from the argument on every update, even when the flag is
                    // unchanged.
                    original.setName(rank.getName());
                }
            }
        });
    }

    public static void bumpRank(final ThumbnailRecord rank) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Here the count includes the entry itself, so with 4 stored it gets rank 5.
                long location = realm.where(ThumbnailRecord.class).count();

                RealmQuery<ThumbnailRecord> q = realm.where(ThumbnailRecord.class);
                q.equalTo("id", rank.getId());
                ThumbnailRecord obj = q.findFirst();
                obj.setAtHome(true);
                obj.setRank((int) location + 1);
            }
        });
    }

    public static void removeRank(final ThumbnailRecord rank) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<ThumbnailRecord> q = realm.where(ThumbnailRecord.class);
                q.equalTo("id", rank.getId());
                ThumbnailRecord origin = q.findFirst();
                // An id with no stored match leaves the table unchanged.
                if (origin != null) origin.deleteFromRealm();
            }
        });
    }

    public static void clearHomeFlag(final ThumbnailRecord rank) {
        Realm realm = RealmHolder.getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<ThumbnailRecord> q = realm.where(ThumbnailRecord.class);
                q.equalTo("id", rank.getId());
                ThumbnailRecord origin = q.findFirst();
                // Clears only the flag, so the rank stays stored while queryHomeRanks stops
                // returning the entry.
                if (origin != null) origin.setAtHome(false);
            }
        });
    }

    public static List<ThumbnailRecord> queryHomeRanks() {
        Realm realm = RealmHolder.getRealm();
        RealmQuery<ThumbnailRecord> q = realm.where(ThumbnailRecord.class);
        q.equalTo("atHome", true);

        // findAllSorted with no order argument sorts ascending, so rank 1 comes first.
        RealmResults<ThumbnailRecord> items = q.findAllSorted("rank");
        if (items != null && items.size() > 0) {
            return new ArrayList<>(items.subList(0, items.size()));
        }
        return new ArrayList<>();
    }


    public static ArrayList<ThumbnailRecord> queryRanksByLocation(int location, Sort orderType) {
        Realm realm = RealmHolder.getRealm();
        RealmQuery<ThumbnailRecord> q = realm.where(ThumbnailRecord.class);
        q.equalTo("location", location);
        RealmResults<ThumbnailRecord> results = q.findAllSorted("id", orderType);
        return results != null ? new ArrayList<>(results.subList(0, results.size())) : new ArrayList<ThumbnailRecord>();
    }

    public static boolean importRanksFromJson(Context context, String json) {
        try {
            Realm realm = RealmHolder.getRealm();
            JSONArray items = new JSONArray(json);
            // If the package lookup fails, versionCode stays 0 and the flag key becomes "v0".
            int versionCode = 0;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (Exception e) {
            }
            for (int i = 0; i < items.length(); i++) {
                final JSONObject item = items.getJSONObject(i);

                // The flag is set only after the loop, so it has the same value for every item in
                // one call. Once the key for this version is true, later calls import nothing but
                // still return true.
                if (!AppUtils.getBooleanPreference(context, "v" + versionCode, false)) {
                    RealmQuery<ThumbnailRecord> q = realm.where(ThumbnailRecord.class);
                    q.equalTo("id", item.getInt("id"));
                    ThumbnailRecord obj = q.findFirst();
                    if (obj != null) {
                        // For stored ids outside Constants.allowedCodes, the local atHome and rank
                        // are written into the JSON so the update keeps them. Listed ids take both
                        // values from the JSON.
                        if (!Constants.allowedCodes.contains(obj.getId())) {
                            item.put("atHome", obj.isAtHome());
                            item.put("rank", obj.getRank());
                        }
                    }
                    // Each item commits in its own transaction, so a failure partway leaves
                    // earlier items written and the flag unset.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.createOrUpdateObjectFromJson(ThumbnailRecord.class, item);
                        }
                    });
                }
            }

            AppUtils.setBooleanPreference(context, "v" + versionCode, true);
            return true;
        } catch (Exception e) {
            // Malformed JSON, an item without an int id, or a failed write all end here and return
            // false.
            e.printStackTrace();
        }
        return false;
    }


    public static void updateRanks(List<ThumbnailRecord> ranks) {
        Realm realm = null;
        try {
            realm = RealmHolder.getRealm();
            int offset = 0;
            // When the first record has type 1002 it is skipped and keeps its rank, and the rest
            // are numbered from 1. For [type 1002, A, B], A gets 1 and B gets 2.
            if (ranks.size() > 0 && ranks.get(0).getType() == 1002) {
                offset = 1;
            }
            // The setRank calls run between beginTransaction() and commitTransaction(). An exception
            // skips commitTransaction().
            realm.beginTransaction();
            for (int i = offset; i < ranks.size(); i++) {
                ThumbnailRecord rank = ranks.get(i);
                rank.setRank(i - offset + 1);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (realm != null && realm.isInTransaction()) {
                // Cancelling undoes any setRank calls already made, so no partial numbering is
                // kept.
                realm.cancelTransaction();
            }
        }
    }
}
