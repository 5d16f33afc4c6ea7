/*
 * Keeps a playlist's details and, in the same object, a stored music file whose path is the
 * primary key. Playlist values are set and read through realmGet$/realmSet$ accessor pairs, called
 * by the ...Value methods and by named getters such as getTitle, getArtist and getWebUrl, so a
 * Realm-managed instance serves them from the database. The file values from path to position are
 * plain fields. The copy constructor duplicates both groups. Several names share one field, so a
 * write through one name is seen through all the others.
 */
package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norvevex_premium_bean_PlaylistRecordRealmProxyInterface;

/**
 * Persisted playlist. Here realmGet$thumbnail() reads thumbnail and realmGet$channelId() reads
 * channelId, while ChannelRecord reads description and avatarUrl through realmGet$description() and
 * realmGet$avatarUrl().
 */
public class PlaylistRecord extends RealmObject implements com_norvevex_premium_bean_PlaylistRecordRealmProxyInterface {
	/**
	 * Written by setPlaylistId, a plain assignment that setPlaylistIdValue and the copy
	 * constructor call. It is read through realmGet$playlistId() by getPlaylistIdValue and
	 * getPlaylistId.
	 */
	private String playlistId;
	/**
	 * An int here, while ChannelRecord keeps its item count as a long.
	 */
	private int itemCount;
	private String title;
	private String thumbnail;
	private String channelId;
	private String author;
	private String description;
	/**
	 * Returned by both getUrlValue and getWebUrl.
	 */
	private String url;
	private long createdAt;
	private long updatedAt;
	private String slug;
	private String etag;
	// Fields of the stored music file, under the names the queries and callers use.
	@PrimaryKey
	private String path;
	/**
	 * The file's numeric id, an int, separate from the path primary key.
	 */
	private int id;
	private long duration;
	private long size;
	private String mimeType;
	private String mediaType;
	private String saveName;
	private String savePath;
	/**
	 * getFileName and setFileName use displayName, not saveName, so setSaveName does not change
	 * what getFileName returns.
	 */
	private String displayName;
	private String videoId;
	private int position;

	/**
	 * Realm needs a public no-argument constructor to create instances; every field starts at its
	 * Java default.
	 */
	public PlaylistRecord() {

	}

	/**
	 * Copies all fields, the first twelve through the source's getters, so a managed source is read
	 * through its accessors. A null record throws NullPointerException at the first getter call.
	 */
	public PlaylistRecord(PlaylistRecord record) {

		this.realmSet$itemCount(record.getItemCountValue());
		// Of the first twelve values, playlistId is the only one written with the plain
		// setPlaylistId instead of a realmSet$ accessor.
		this.setPlaylistId(record.getPlaylistIdValue());
		this.realmSet$title(record.getTitleValue());
		this.realmSet$thumbnail(record.getThumbnailValue());
		this.realmSet$channelId(record.getChannelIdValue());
		this.realmSet$author(record.getAuthorValue());
		this.realmSet$description(record.getDescriptionValue());
		this.realmSet$url(record.getUrlValue());
		this.realmSet$slug(record.getSlugValue());
		this.realmSet$createdAt(record.getCreatedAtValue());
		this.realmSet$updatedAt(record.getUpdatedAtValue());
		this.realmSet$etag(record.getEtagValue());
		// From here on, the source's fields are read directly, not through getters.
		this.path = record.path;
		this.id = record.id;
		this.duration = record.duration;
		this.size = record.size;
		this.mimeType = record.mimeType;
		this.mediaType = record.mediaType;
		this.saveName = record.saveName;
		this.savePath = record.savePath;
		this.displayName = record.displayName;
		this.videoId = record.videoId;
		this.position = record.position;
	}

	public String getThumbnailValue() {
		return this.realmGet$thumbnail();
	}

	public void setThumbnailValue(String newThumbnail) {
		this.realmSet$thumbnail(newThumbnail);
	}

	public String getChannelIdValue() {
		return this.realmGet$channelId();
	}

	public void setChannelIdValue(String newChannelId) {
		this.realmSet$channelId(newChannelId);
	}

	public String getAuthorValue() {
		return this.realmGet$author();
	}

	public void setAuthorValue(String newAuthor) {
		this.realmSet$author(newAuthor);
	}

	public String getDescriptionValue() {
		return this.realmGet$description();
	}

	public void setDescriptionValue(String newDescription) {
		this.realmSet$description(newDescription);
	}

	public long getCreatedAtValue() {
		return this.realmGet$createdAt();
	}

	public void setCreatedAtValue(long newCreatedAt) {
		this.realmSet$createdAt(newCreatedAt);
	}

	public long getUpdatedAtValue() {
		return this.realmGet$updatedAt();
	}

	public void setUpdatedAtValue(long newUpdatedAt) {
		this.realmSet$updatedAt(newUpdatedAt);
	}

	/**
	 * slug and etag appear only in their ...Value pairs, their realm accessors and the copy
	 * constructor.
	 */
	public String getSlugValue() {
		return this.realmGet$slug();
	}

	public void setSlugValue(String newSlug) {
		this.realmSet$slug(newSlug);
	}

	public String getEtagValue() {
		return this.realmGet$etag();
	}

	public void setEtagValue(String newEtag) {
		this.realmSet$etag(newEtag);
	}

	/**
	 * itemCount is reached only through getItemCountValue and setItemCountValue, both via the
	 * realm accessors.
	 */
	public int getItemCountValue() {
		return this.realmGet$itemCount();
	}

	public void setItemCountValue(int newItemCount) {
		this.realmSet$itemCount(newItemCount);
	}

	public String getTitleValue() {
		return this.realmGet$title();
	}

	public void setTitleValue(String newTitle) {
		this.realmSet$title(newTitle);
	}

	public String getUrlValue() {
		return this.realmGet$url();
	}

	public void setUrlValue(String newUrl) {
		this.realmSet$url(newUrl);
	}

	public String getPlaylistIdValue() {
		return this.realmGet$playlistId();
	}

	public void setPlaylistIdValue(String newPlaylistId) {
		this.setPlaylistId(newPlaylistId);
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	// Realm field accessors
	@Override
	public String realmGet$playlistId() {
		return playlistId;
	}

	@Override
	public int realmGet$itemCount() {
		return itemCount;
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
	public String realmGet$thumbnail() {
		return thumbnail;
	}

	@Override
	public void realmSet$thumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public void realmSet$channelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public void realmSet$author(String author) {
		this.author = author;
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
	public String realmGet$url() {
		return url;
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
	public String realmGet$author() {
		return author;
	}

	@Override
	public String realmGet$channelId() {
		return channelId;
	}

	/**
	 * Here realmGet$slug() reads slug and realmGet$etag() reads etag. ChannelRecord reads etag through
	 * realmGet$etag() too and keywords through realmGet$keywords().
	 */
	@Override
	public String realmGet$slug() {
		return slug;
	}

	@Override
	public void realmSet$slug(String slug) {
		this.slug = slug;
	}

	@Override
	public void realmSet$etag(String etag) {
		this.etag = etag;
	}

	@Override
	public String realmGet$etag() {
		return etag;
	}

	@Override
	public void realmSet$itemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}

	/**
	 * getPath and getFilePath both return the primary-key path. Apart from the copy constructor,
	 * setPath is the only method here that writes it.
	 */
	public String getPath() {
		return path;
	}

	public String getFilePath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	/**
	 * getTitle and getTitleValue read the same title, and setTitle and setTitleValue write it, all
	 * through the realm accessors.
	 */
	public String getTitle() {
		return this.realmGet$title();
	}

	public void setTitle(String value) {
		this.realmSet$title(value);
	}

	/**
	 * getAuthor, getArtist and getAuthorValue read author, and setAuthor, setArtist and
	 * setAuthorValue write it, so artist and author never differ.
	 */
	public String getAuthor() {
		return this.realmGet$author();
	}

	public String getArtist() {
		return this.realmGet$author();
	}

	public void setAuthor(String value) {
		this.realmSet$author(value);
	}

	public void setArtist(String value) {
		this.realmSet$author(value);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long value) {
		this.duration = value;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long value) {
		this.size = value;
	}

	/** The file's mime type, such as "audio/mpeg"; format names it too. */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * getMimeType and getFormat read one field that setFormat and setMimeType both overwrite; the
	 * last call wins.
	 */
	public String getFormat() {
		return mimeType;
	}

	public void setFormat(String value) {
		this.mimeType = value;
	}

	public void setMimeType(String value) {
		this.mimeType = value;
	}

	public void setMediaType(String value) {
		this.mediaType = value;
	}

	public void setSaveName(String value) {
		this.saveName = value;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String value) {
		this.savePath = value;
	}

	public String getFileName() {
		return displayName;
	}

	public void setFileName(String value) {
		this.displayName = value;
	}

	/**
	 * getThumbnail, getThumbnailUrl and getThumbnailValue return the same thumbnail;
	 * setThumbnailUrl and setThumbnailValue write it.
	 */
	public String getThumbnail() {
		return this.realmGet$thumbnail();
	}

	public String getThumbnailUrl() {
		return this.realmGet$thumbnail();
	}

	public void setThumbnailUrl(String value) {
		this.realmSet$thumbnail(value);
	}

	/**
	 * Reads channelId through realmGet$channelId(), the same value as getChannelIdValue;
	 * setChannelIdValue writes it.
	 */
	public String getChannelId() {
		return this.realmGet$channelId();
	}

	public String getPlaylistId() {
		return this.realmGet$playlistId();
	}

	/**
	 * videoId is a plain field, separate from playlistId, set only by setVideoId and the copy
	 * constructor.
	 */
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String value) {
		this.videoId = value;
	}

	/**
	 * Same url as getUrlValue, both read through realmGet$url().
	 */
	public String getWebUrl() {
		return this.realmGet$url();
	}

	/**
	 * An int here, while ChannelRecord keeps its position as a long.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int value) {
		this.position = value;
	}
}
