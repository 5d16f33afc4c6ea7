/*
 * Keeps a subtitle track's details and, in the same object, a stored video file. Track values and
 * the primary-key path go through realmGet$/realmSet$ accessor pairs, which the ...Value methods
 * and several named methods call, so a Realm-managed instance serves them from the database. The
 * file values from id to author are plain fields. The copy constructor duplicates both groups.
 */
package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norvevex_premium_bean_SubtitleRecordRealmProxyInterface;

/**
 * Persisted subtitle track. Language sits behind realmGet$language()/realmSet$language() and name
 * behind realmGet$name()/realmSet$name().
 */
public class SubtitleRecord extends RealmObject implements com_norvevex_premium_bean_SubtitleRecordRealmProxyInterface {
	/**
	 * Written by setSubtitleId, a plain assignment that setSubtitleIdValue and the copy
	 * constructor call, and read through realmGet$subtitleId().
	 */
	private String subtitleId;
	private int index;
	private String language;
	/**
	 * name is also written by setDisplayName; it is separate from the file's title field.
	 */
	private String name;
	/**
	 * getUrlValue and getPageUrl both return this url; setUrl and setUrlValue both write it.
	 */
	private String url;
	/**
	 * Read as getFormatValue, getFormat and getMimeType, so the format doubles as the mime type.
	 */
	private String format;
	private long createdAt;
	private long updatedAt;
	/**
	 * path is the key for the whole record. getPath, getFilePath and getPathValue read it, and
	 * setPath and setPathValue write it, all through the realm accessors.
	 */
	@PrimaryKey
	private String path;
	// Fields of the stored video file, under the names its callers use; path is the key.
	private int id;
	/**
	 * A plain field, separate from name: setTitle and setDisplayName write different values.
	 */
	private String title;
	private long duration;
	private long size;
	private String thumbnail;
	private int playPosition;
	private String channelId;
	private String author;

	/**
	 * Realm needs a public no-argument constructor; every field starts at its Java default.
	 */
	public SubtitleRecord() {

	}

	/**
	 * Copies all fields, the first nine through the source's getters. A null record throws
	 * NullPointerException at the first getter call.
	 */
	public SubtitleRecord(SubtitleRecord record) {

		this.realmSet$index(record.getIndexValue());
		// subtitleId is the only value here written by a plain setter instead of a realmSet$
		// accessor.
		this.setSubtitleId(record.getSubtitleIdValue());
		this.realmSet$language(record.getLanguageValue());
		this.realmSet$name(record.getNameValue());
		this.realmSet$url(record.getUrlValue());
		this.realmSet$format(record.getFormatValue());
		this.realmSet$createdAt(record.getCreatedAtValue());
		this.realmSet$updatedAt(record.getUpdatedAtValue());
		this.realmSet$path(record.getPathValue());
		// From here on, the source's fields are read directly, not through getters.
		this.id = record.id;
		this.title = record.title;
		this.duration = record.duration;
		this.size = record.size;
		this.thumbnail = record.thumbnail;
		this.playPosition = record.playPosition;
		this.channelId = record.channelId;
		this.author = record.author;
	}

	public String getUrlValue() {
		return this.realmGet$url();
	}

	public void setUrlValue(String newUrl) {
		this.realmSet$url(newUrl);
	}

	public int getIndexValue() {
		return this.realmGet$index();
	}

	public void setIndexValue(int newIndex) {
		this.realmSet$index(newIndex);
	}

	public long getCreatedAtValue() {
		return this.realmGet$createdAt();
	}

	public void setCreatedAtValue(long newCreatedAt) {
		this.realmSet$createdAt(newCreatedAt);
	}

	public String getSubtitleIdValue() {
		return this.realmGet$subtitleId();
	}

	public void setSubtitleIdValue(String newSubtitleId) {
		this.setSubtitleId(newSubtitleId);
	}

	public long getUpdatedAtValue() {
		return this.realmGet$updatedAt();
	}

	public void setUpdatedAtValue(long newUpdatedAt) {
		this.realmSet$updatedAt(newUpdatedAt);
	}

	public String getPathValue() {
		return this.realmGet$path();
	}

	public void setPathValue(String newPath) {
		this.realmSet$path(newPath);
	}

	public String getFormatValue() {
		return this.realmGet$format();
	}

	public void setFormatValue(String newFormat) {
		this.realmSet$format(newFormat);
	}

	public String getNameValue() {
		return this.realmGet$name();
	}

	public void setNameValue(String newName) {
		this.realmSet$name(newName);
	}


	public String getLanguageValue() {
		return this.realmGet$language();
	}

	public void setLanguageValue(String newLanguage) {
		this.realmSet$language(newLanguage);
	}

	// Realm field accessors
	@Override
	public String realmGet$subtitleId() {
		return subtitleId;
	}

	public void setSubtitleId(String subtitleId) {
		this.subtitleId = subtitleId;
	}

	@Override
	public String realmGet$url() {
		return url;
	}

	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}

	@Override
	public int realmGet$index() {
		return index;
	}
	@Override
	public void realmSet$index(int index) {
		this.index = index;
	}

	@Override
	public void realmSet$language(String language) {
		this.language = language;
	}

	@Override
	public String realmGet$language() {
		return language;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public String realmGet$format() {
		return format;
	}

	@Override
	public void realmSet$format(String format) {
		this.format = format;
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
	public String realmGet$path() {
		return path;
	}

	@Override
	public void realmSet$path(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.realmGet$path();
	}

	public String getFilePath() {
		return this.realmGet$path();
	}

	public void setPath(String value) {
		this.realmSet$path(value);
	}

	public void setUrl(String value) {
		this.realmSet$url(value);
	}

	public String getPageUrl() {
		return this.realmGet$url();
	}

	public int getId() {
		return id;
	}

	/**
	 * getDbId returns the same id as getId.
	 */
	public int getDbId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long value) {
		this.duration = value;
	}

	public void setSize(long value) {
		this.size = value;
	}

	/**
	 * setSize and setFileSize both write size, which getFileSize reads.
	 */
	public long getFileSize() {
		return size;
	}

	public void setFileSize(long value) {
		this.size = value;
	}

	public String getThumbnailUrl() {
		return thumbnail;
	}

	public void setThumbnail(String value) {
		this.thumbnail = value;
	}

	/**
	 * Writes the track's name, so getNameValue then returns it; the title field is untouched.
	 */
	public void setDisplayName(String value) {
		this.realmSet$name(value);
	}

	/**
	 * Returns the subtitle format, the same value as getFormat and getFormatValue.
	 */
	public String getMimeType() {
		return this.realmGet$format();
	}

	public String getFormat() {
		return this.realmGet$format();
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(int value) {
		this.playPosition = value;
	}

	/**
	 * channelId and author have getters but no setters here; only the copy constructor assigns
	 * them.
	 */
	public String getChannelId() {
		return channelId;
	}

	public String getAuthor() {
		return author;
	}
}
