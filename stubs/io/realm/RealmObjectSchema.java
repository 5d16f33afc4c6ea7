// Replacement for Realm (which cannot run off-device): one stored class during a migration.
package io.realm;

public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    /** Gives every stored record of the class the field, holding the type's default value. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        store.addField(className, fieldName, fieldType);
        return this;
    }
}
