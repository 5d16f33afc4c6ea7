// Replacement for Realm (which cannot run off-device): the field accessors that SubtitleRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface com_norvevex_premium_bean_SubtitleRecordRealmProxyInterface {
    String realmGet$subtitleId();
    String realmGet$url();
    void realmSet$url(String value);
    int realmGet$index();
    void realmSet$index(int value);
    void realmSet$language(String value);
    String realmGet$language();
    void realmSet$name(String value);
    String realmGet$name();
    String realmGet$format();
    void realmSet$format(String value);
    long realmGet$createdAt();
    void realmSet$createdAt(long value);
    long realmGet$updatedAt();
    void realmSet$updatedAt(long value);
    String realmGet$path();
    void realmSet$path(String value);
}
