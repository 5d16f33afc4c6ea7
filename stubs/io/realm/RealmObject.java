// Replacement for Realm (which cannot run off-device): base of the stored model classes. An
// object that a Realm returns is the stored record itself, so what its setters change inside a
// transaction is saved at commit.
package io.realm;

public abstract class RealmObject {
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not stored in a Realm");
        }
        store.checkInTransaction();
        store.remove(this);
        store = null;
    }
}
