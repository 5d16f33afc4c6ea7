// Replacement for Realm (which cannot run off-device): attributes of a field added by a migration.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
