// Replacement for Realm (which cannot run off-device): an object store kept as a JSON file in the
// app's files dir, with write transactions, the queries the app runs and primary-key updates.
// Objects it returns are the stored records themselves: setters called on them inside a
// transaction are saved when the transaction commits.
package io.realm;

import android.content.Context;

import org.json.JSONObject;

public class Realm {
    private static Context context;
    private final RealmStore store;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Called once as the app starts; stores are read again from their files after it. */
    public static synchronized void init(Context context) {
        Realm.context = context;
        RealmStore.closeAll();
    }

    static synchronized Context applicationContext() {
        if (context == null) {
            throw new IllegalStateException("Realm.init(Context) was not called");
        }
        return context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration));
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    /** Drops what the open transaction changed. */
    public void cancelTransaction() {
        store.cancel();
    }

    /** Commits what the transaction did, or drops it all and rethrows when it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        boolean committed = false;
        try {
            transaction.execute(this);
            committed = true;
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (!committed) {
                store.cancel();
            }
            throw e;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Stores a copy of the object; a record with the same primary key must not exist. */
    public <E extends RealmObject> E copyToRealm(E object) {
        return store.copy(object, false);
    }

    /** Stores a copy of the object, or writes its fields into the record with its primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copy(object, true);
    }

    /** Writes the JSON's keys into the record with its primary key, or into a new record. */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        return store.createOrUpdate(clazz, json);
    }
}
