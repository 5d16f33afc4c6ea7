// Replacement for Realm (which cannot run off-device): called when a stored file has an older
// schema version than the configuration.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
