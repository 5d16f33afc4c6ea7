// Replacement for Realm (which cannot run off-device): the field accessors that PlaylistRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface com_norvevex_premium_bean_PlaylistRecordRealmProxyInterface {
    String realmGet$playlistId();
    int realmGet$itemCount();
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$thumbnail();
    void realmSet$thumbnail(String value);
    void realmSet$channelId(String value);
    void realmSet$author(String value);
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$url();
    long realmGet$createdAt();
    void realmSet$createdAt(long value);
    long realmGet$updatedAt();
    void realmSet$updatedAt(long value);
    String realmGet$author();
    String realmGet$channelId();
    String realmGet$slug();
    void realmSet$slug(String value);
    void realmSet$etag(String value);
    String realmGet$etag();
    void realmSet$itemCount(int value);
    void realmSet$url(String value);
}
