package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.k;

/**
 * Persisted playlist. Here x() reads thumbnail and u() reads channelId, while ChannelRecord uses
 * x() for description and u() for avatarUrl. Check the field, not the letter.
 */
public class PlaylistRecord extends RealmObject implements k {
	private String playlistId;
	private int itemCount;
	private String title;
	private String thumbnail;
	private String channelId;
	private String author;
	private String description;
	private String url;
	private long createdAt;
	private long updatedAt;
	private String slug;
	private String etag;
	// Fields of the stored music file, under the names the queries and callers use.
	@PrimaryKey
	private String path;
	private int id;
	private long duration;
	private long size;
	private String mimeType;
	private String mediaType;
	private String saveName;
	private String savePath;
	private String displayName;
	private String videoId;
	private int position;

	/**
	 * Leaves numbers at zero and strings null.
	 */
	public PlaylistRecord() {

	}

	/**
	 * Copies all fields, the first twelve through the source's getters, so a managed source is read
	 * through its accessors. A null record throws NullPointerException at the first getter call.
	 */
	public PlaylistRecord(PlaylistRecord record) {

		this.p(record.getItemCountValue());
		this.setPlaylistId(record.getPlaylistIdValue());
		this.b(record.getTitleValue());
		this.t(record.getThumbnailValue());
		this.v(record.getChannelIdValue());
		this.y(record.getAuthorValue());
		this.s(record.getDescriptionValue());
		this.l(record.getUrlValue());
		this.k(record.getSlugValue());
		this.h(record.getCreatedAtValue());
		this.d(record.getUpdatedAtValue());
		this.g(record.getEtagValue());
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
		return this.x();
	}

	public void setThumbnailValue(String newThumbnail) {
		this.t(newThumbnail);
	}

	public String getChannelIdValue() {
		return this.u();
	}

	public void setChannelIdValue(String newChannelId) {
		this.v(newChannelId);
	}

	public String getAuthorValue() {
		return this.r();
	}

	public void setAuthorValue(String newAuthor) {
		this.y(newAuthor);
	}

	public String getDescriptionValue() {
		return this.A();
	}

	public void setDescriptionValue(String newDescription) {
		this.s(newDescription);
	}

	public long getCreatedAtValue() {
		return this.e();
	}

	public void setCreatedAtValue(long newCreatedAt) {
		this.h(newCreatedAt);
	}

	public long getUpdatedAtValue() {
		return this.f();
	}

	public void setUpdatedAtValue(long newUpdatedAt) {
		this.d(newUpdatedAt);
	}

	public String getSlugValue() {
		return this.j();
	}

	public void setSlugValue(String newSlug) {
		this.k(newSlug);
	}

	public String getEtagValue() {
		return this.i();
	}

	public void setEtagValue(String newEtag) {
		this.g(newEtag);
	}

	public int getItemCountValue() {
		return this.c();
	}

	public void setItemCountValue(int newItemCount) {
		this.p(newItemCount);
	}

	public String getTitleValue() {
		return this.a();
	}

	public void setTitleValue(String newTitle) {
		this.b(newTitle);
	}

	public String getUrlValue() {
		return this.m();
	}

	public void setUrlValue(String newUrl) {
		this.l(newUrl);
	}

	public String getPlaylistIdValue() {
		return this.n();
	}

	public void setPlaylistIdValue(String newPlaylistId) {
		this.setPlaylistId(newPlaylistId);
	}

	/**
	 * Direct field write. setPlaylistIdValue delegates here, and no letter setter exists for the
	 * id.
	 */
	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	// Realm field accessors
	@Override
	public String n() {
		return playlistId;
	}

	@Override
	public int c() {
		return itemCount;
	}

	@Override
	public String a() {
		return title;
	}

	@Override
	public void b(String title) {
		this.title = title;
	}

	@Override
	public String x() {
		return thumbnail;
	}

	@Override
	public void t(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public void v(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public void y(String author) {
		this.author = author;
	}

	@Override
	public String A() {
		return description;
	}

	@Override
	public void s(String description) {
		this.description = description;
	}

	@Override
	public String m() {
		return url;
	}

	@Override
	public long e() {
		return createdAt;
	}

	@Override
	public void h(long createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public long f() {
		return updatedAt;
	}

	@Override
	public void d(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public String r() {
		return author;
	}

	@Override
	public String u() {
		return channelId;
	}

	/**
	 * Here j() is slug and i() is etag. ChannelRecord uses j() for etag and i() for keywords.
	 */
	@Override
	public String j() {
		return slug;
	}

	@Override
	public void k(String slug) {
		this.slug = slug;
	}

	@Override
	public void g(String etag) {
		this.etag = etag;
	}

	@Override
	public String i() {
		return etag;
	}

	@Override
	public void p(int itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public void l(String url) {
		this.url = url;
	}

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

	public String getTitle() {
		return this.a();
	}

	public void setTitle(String value) {
		this.b(value);
	}

	public String getAuthor() {
		return this.r();
	}

	public String getArtist() {
		return this.r();
	}

	public void setAuthor(String value) {
		this.y(value);
	}

	public void setArtist(String value) {
		this.y(value);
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

	public String getThumbnail() {
		return this.x();
	}

	public String getThumbnailUrl() {
		return this.x();
	}

	public void setThumbnailUrl(String value) {
		this.t(value);
	}

	public String getChannelId() {
		return this.u();
	}

	public String getPlaylistId() {
		return this.n();
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String value) {
		this.videoId = value;
	}

	public String getWebUrl() {
		return this.m();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int value) {
		this.position = value;
	}
}
