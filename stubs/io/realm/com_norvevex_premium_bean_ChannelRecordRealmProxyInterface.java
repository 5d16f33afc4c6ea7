// Replacement for Realm (which cannot run off-device): the field accessors that ChannelRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface com_norvevex_premium_bean_ChannelRecordRealmProxyInterface {
    String realmGet$customUrl();
    void realmSet$customUrl(String value);
    long realmGet$itemCount();
    void realmSet$itemCount(long value);
    long realmGet$subscribers();
    void realmSet$subscribers(long value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$author();
    void realmSet$author(String value);
    String realmGet$banner();
    void realmSet$banner(String value);
    long realmGet$createdAt();
    void realmSet$createdAt(long value);
    long realmGet$updatedAt();
    void realmSet$updatedAt(long value);
    String realmGet$avatarUrl();
    void realmSet$avatarUrl(String value);
    String realmGet$language();
    void realmSet$language(String value);
    String realmGet$etag();
    void realmSet$etag(String value);
    String realmGet$keywords();
    void realmSet$keywords(String value);
    String realmGet$channelId();
}
