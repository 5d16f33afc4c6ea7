/*
 * Keeps a channel's details and, in the same object, a stored media item whose path is the primary
 * key. Channel values are read and written through the realmGet$/realmSet$ accessor pairs, which
 * the ...Value methods and the title and author getters call, so a Realm-managed instance, whose
 * proxy overrides those pairs, serves them from the database. The item values from path to
 * position are plain fields that are read and assigned directly. Many item getters and setters are
 * aliases over one field, so a write through one name changes what every other name for that field
 * returns.
 */
package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norvevex_premium_bean_ChannelRecordRealmProxyInterface;

/**
 * Persisted channel. Description, avatar URL, item count and language have setter wrappers only,
 * so read them through realmGet$description(), realmGet$avatarUrl(), realmGet$itemCount() and
 * realmGet$language().
 */
public class ChannelRecord extends RealmObject implements com_norvevex_premium_bean_ChannelRecordRealmProxyInterface{
	/**
	 * Read by getChannelIdValue through realmGet$channelId(), but written by setChannelId, which
	 * assigns the field itself and also backs setChannelIdValue.
	 */
	private String channelId;
	private long subscribers;
	private String title;
	private String description;
	private String author;
	private String banner;
	/**
	 * createdAt and updatedAt are longs, reached only through their ...Value pairs and the realm
	 * accessors behind them.
	 */
	private long createdAt;
	private long updatedAt;
	private String avatarUrl;
	private String language;
	private String customUrl;
	private String etag;
	private String keywords;
	/**
	 * A long here, while PlaylistRecord keeps its item count as an int.
	 */
	private long itemCount;
	// Fields of the stored vault item, named as in the migration's SafeItem and the queries.
	@PrimaryKey
	private String path;
	/**
	 * The item's numeric id, separate from the path primary key; getId returns it.
	 */
	private long id;
	private String album;
	private String mimeType;
	private long size;
	private long duration;
	private String albumId;
	private String mediaType;
	private String recoverPath;
	private String thumbnail;
	private String originalUrl;
	private long createdTime;
	private String year;
	private String savePath;
	private long position;

	/**
	 * Author has six entry points. getAuthorValue, getAuthor and getArtist read through
	 * realmGet$author(), and setAuthorValue, setAuthor and setArtist write through
	 * realmSet$author(), so the artist and author names always agree.
	 */
	public String getAuthorValue() {
		return this.realmGet$author();
	}

	public void setAuthorValue(String newAuthor) {
		this.realmSet$author(newAuthor);
	}

	public long getUpdatedAtValue() {
		return this.realmGet$updatedAt();
	}

	public void setUpdatedAtValue(long newUpdatedAt) {
		this.realmSet$updatedAt(newUpdatedAt);
	}

	public long getSubscribersValue() {
		return this.realmGet$subscribers();
	}

	public void setSubscribersValue(long newSubscribers) {
		this.realmSet$subscribers(newSubscribers);
	}

	public String getBannerValue() {
		return this.realmGet$banner();
	}

	public void setBannerValue(String newBanner) {
		this.realmSet$banner(newBanner);
	}

	public String getKeywordsValue() {
		return this.realmGet$keywords();
	}

	public void setKeywordsValue(String newKeywords) {
		this.realmSet$keywords(newKeywords);
	}

	public String getChannelIdValue() {
		return this.realmGet$channelId();
	}

	/**
	 * Unlike the other ...Value setters, this calls setChannelId, a plain field assignment; the
	 * class declares no realmSet$channelId().
	 */
	public void setChannelIdValue(String newChannelId) {
		this.setChannelId(newChannelId);
	}

	public String getCustomUrlValue() {
		return this.realmGet$customUrl();
	}

	public void setCustomUrlValue(String newCustomUrl) {
		this.realmSet$customUrl(newCustomUrl);
	}

	public long getCreatedAtValue() {
		return this.realmGet$createdAt();
	}

	public void setCreatedAtValue(long newCreatedAt) {
		this.realmSet$createdAt(newCreatedAt);
	}

	public String getEtagValue() {
		return this.realmGet$etag();
	}

	public void setEtagValue(String newEtag) {
		this.realmSet$etag(newEtag);
	}

	public String getTitleValue() {
		return this.realmGet$title();
	}

	public void setTitleValue(String newTitle) {
		this.realmSet$title(newTitle);
	}

	public void setDescriptionValue(String newDescription) {
		this.realmSet$description(newDescription);
	}

	public void setAvatarUrlValue(String newAvatarUrl) {
		this.realmSet$avatarUrl(newAvatarUrl);
	}

	public void setItemCountValue(long newItemCount) {
		this.realmSet$itemCount(newItemCount);
	}

	public void setLanguageValue(String newLanguage) {
		this.realmSet$language(newLanguage);
	}

	// Realm field accessors
	@Override
	public String realmGet$customUrl() {
		// On an unmanaged instance, every realmGet$/realmSet$ method in this class just returns or
		// assigns its field. On a managed one, Realm's proxy subclass overrides them, which is
		// what lets the wrapper methods reach stored values.
		return customUrl;
	}

	@Override
	public void realmSet$customUrl(String customUrl) {
		this.customUrl = customUrl;
	}

	@Override
	public long realmGet$itemCount() {
		return itemCount;
	}

	@Override
	public void realmSet$itemCount(long itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public long realmGet$subscribers() {
		return subscribers;
	}

	@Override
	public void realmSet$subscribers(long subscribers) {
		this.subscribers = subscribers;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}

	@Override
	public String realmGet$description() {
		return description;
	}

	@Override
	public void realmSet$description(String description) {
		this.description = description;
	}

	@Override
	public String realmGet$author() {
		return author;
	}

	@Override
	public void realmSet$author(String author) {
		this.author = author;
	}

	@Override
	public String realmGet$banner() {
		return banner;
	}

	@Override
	public void realmSet$banner(String banner) {
		this.banner = banner;
	}

	@Override
	public long realmGet$createdAt() {
		return createdAt;
	}

	@Override
	public void realmSet$createdAt(long createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public long realmGet$updatedAt() {
		return updatedAt;
	}

	@Override
	public void realmSet$updatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public String realmGet$avatarUrl() {
		return avatarUrl;
	}

	@Override
	public void realmSet$avatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	@Override
	public String realmGet$language() {
		return language;
	}

	@Override
	public void realmSet$language(String language) {
		this.language = language;
	}

	/**
	 * etag sits behind realmGet$etag()/realmSet$etag() here, as in PlaylistRecord.
	 */
	@Override
	public String realmGet$etag() {
		return etag;
	}

	@Override
	public void realmSet$etag(String etag) {
		this.etag = etag;
	}

	/**
	 * keywords uses realmGet$keywords()/realmSet$keywords().
	 */
	@Override
	public String realmGet$keywords() {
		return keywords;
	}

	@Override
	public void realmSet$keywords(String keywords) {
		this.keywords = keywords;
	}

	@Override
	public String realmGet$channelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/** Where the hidden file lives in the vault. */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the same primary-key path as getPath; the two names are interchangeable.
	 */
	public String getFilePath() {
		return path;
	}

	/**
	 * Replaces the primary key. setOwnerId assigns the same path field, so whichever of the two is
	 * called last wins.
	 */
	public void setFilePath(String value) {
		this.path = value;
	}

	public void setOwnerId(String value) {
		this.path = value;
	}

	public long getId() {
		return id;
	}

	/**
	 * Shares title with getTitleValue and setTitleValue; all four pass through the realm
	 * accessors.
	 */
	public String getTitle() {
		return this.realmGet$title();
	}

	public void setTitle(String value) {
		this.realmSet$title(value);
	}

	public void setAlbum(String value) {
		this.album = value;
	}

	public String getArtist() {
		return this.realmGet$author();
	}

	public void setArtist(String value) {
		this.realmSet$author(value);
	}

	public String getAuthor() {
		return this.realmGet$author();
	}

	public void setAuthor(String value) {
		this.realmSet$author(value);
	}

	/** The file type, such as "mp3"; extension and format name it too. */
	public String getMimeType() {
		return mimeType;
	}

	public String getExtension() {
		return mimeType;
	}

	public void setExtension(String value) {
		this.mimeType = value;
	}

	public String getFormat() {
		return mimeType;
	}

	public void setFormat(String value) {
		this.mimeType = value;
	}

	/**
	 * getSize and getFileSize return one size field, and setSize and setFileSize both overwrite
	 * it: setFileSize(2048) makes getSize() return 2048.
	 */
	public long getSize() {
		return size;
	}

	public void setSize(long value) {
		this.size = value;
	}

	public long getFileSize() {
		return size;
	}

	public void setFileSize(long value) {
		this.size = value;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long value) {
		this.duration = value;
	}

	public void setPlaylistId(String value) {
		this.albumId = value;
	}

	/** "audio" or "video"; also set as type. */
	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String value) {
		this.mediaType = value;
	}

	public void setType(String value) {
		this.mediaType = value;
	}

	/**
	 * recoverPath answers to four names: setTargetPath and setFileName write it, and
	 * getOriginalPath and getFileName read it. So setFileName("a.mp3") also makes
	 * getOriginalPath() return "a.mp3".
	 */
	public void setTargetPath(String value) {
		this.recoverPath = value;
	}

	public String getOriginalPath() {
		return recoverPath;
	}

	public String getFileName() {
		return recoverPath;
	}

	public void setFileName(String value) {
		this.recoverPath = value;
	}

	/** A thumbnail url or Base64 image; MediaMapper.updateTitle writes it as the save name. */
	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String value) {
		this.thumbnail = value;
	}

	/**
	 * setThumbnail, setThumbnailUrl and setSaveName all overwrite thumbnail, so whichever runs
	 * last decides both getThumbnail and getSaveName.
	 */
	public void setThumbnailUrl(String value) {
		this.thumbnail = value;
	}

	public String getSaveName() {
		return thumbnail;
	}

	public void setSaveName(String value) {
		this.thumbnail = value;
	}

	/** The page the media came from. */
	public String getSourceUrl() {
		return originalUrl;
	}

	/**
	 * getSourceUrl, getPageUrl and getUrl all return the same originalUrl field.
	 */
	public String getPageUrl() {
		return originalUrl;
	}

	public String getUrl() {
		return originalUrl;
	}

	public void setCreatedTime(long value) {
		this.createdTime = value;
	}

	public void setYear(String value) {
		this.year = value;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * A long here, while PlaylistRecord and SubtitleRecord keep their position values as ints.
	 */
	public long getPosition() {
		return position;
	}

	public void setPosition(long value) {
		this.position = value;
	}
}
