// Replacement for Realm (which cannot run off-device): the field accessors that TaskRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface com_norvevex_premium_bean_TaskRecordRealmProxyInterface {
    long realmGet$rowId();
    void realmSet$state(int value);
    String realmGet$filePath();
    void realmSet$attempts(int value);
    long realmGet$timestamp();
    long realmGet$parentId();
    String realmGet$fileName();
    String realmGet$hash();
    void realmSet$hash(String value);
    String realmGet$mimeType();
    void realmSet$mimeType(String value);
    void realmSet$filePath(String value);
    void realmSet$fileName(String value);
    void realmSet$note(String value);
    String realmGet$note();
    void realmSet$timestamp(long value);
    void realmSet$parentId(long value);
    void realmSet$category(String value);
    String realmGet$category();
    String realmGet$url();
    void realmSet$url(String value);
    int realmGet$state();
    int realmGet$attempts();
}
