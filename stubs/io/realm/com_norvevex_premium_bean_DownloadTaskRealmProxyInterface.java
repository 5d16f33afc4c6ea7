// Replacement for Realm (which cannot run off-device): the field accessors that DownloadTask implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface com_norvevex_premium_bean_DownloadTaskRealmProxyInterface {
    String realmGet$description();
    long realmGet$created();
    String realmGet$author();
    int realmGet$retries();
    String realmGet$mimeType();
    long realmGet$size();
    boolean realmGet$selected();
    String realmGet$checksum();
    String realmGet$suffix();
    String realmGet$prefix();
    long realmGet$lastUpdated();
    int realmGet$revision();
    String realmGet$tag();
    String realmGet$localPath();
    String realmGet$thumbnail();
    void realmSet$description(String value);
    void realmSet$created(long value);
    void realmSet$retries(int value);
    void realmSet$mimeType(String value);
    void realmSet$size(long value);
    void realmSet$selected(boolean value);
    void realmSet$tag(String value);
    void realmSet$checksum(String value);
    void realmSet$suffix(String value);
    void realmSet$prefix(String value);
    void realmSet$localPath(String value);
    void realmSet$revision(int value);
    void realmSet$thumbnail(String value);
    void realmSet$lastUpdated(long value);
    int realmGet$status();
    void realmSet$status(int value);
    String realmGet$title();
    void realmSet$title(String value);
}
