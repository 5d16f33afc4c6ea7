// Replacement for Realm (which cannot run off-device): the classes (tables) a store holds, by
// class name.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The named class, or null when the store holds no such class. */
    public RealmObjectSchema get(String className) {
        return store.hasTable(className) ? new RealmObjectSchema(store, className) : null;
    }

    public RealmObjectSchema create(String className) {
        store.createTable(className);
        return new RealmObjectSchema(store, className);
    }
}
