// Replacement for Realm (which cannot run off-device): the field accessors that ThumbnailRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface com_norvevex_premium_bean_ThumbnailRecordRealmProxyInterface {
    boolean realmGet$cached();
    void realmSet$cached(boolean value);
    String realmGet$mimeType();
    int realmGet$height();
    void realmSet$path(String value);
    String realmGet$path();
    int realmGet$quality();
    void realmSet$quality(int value);
    void realmSet$index(int value);
    void realmSet$height(int value);
    int realmGet$width();
    String realmGet$url();
    int realmGet$index();
    void realmSet$url(String value);
    void realmSet$mimeType(String value);
}
