// Replacement for Realm (which cannot run off-device): sort order of findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
