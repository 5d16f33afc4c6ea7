package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.w;

/**
 * Persisted channel. Description, avatar URL, item count and language have setter wrappers only,
 * so read them through x(), u(), T() and f0(). Letters differ from PlaylistRecord even where field
 * names match.
 */
public class ChannelRecord extends RealmObject implements w{
	private String channelId;
	private long subscribers;
	private String title;
	private String description;
	private String author;
	private String banner;
	private long createdAt;
	private long updatedAt;
	private String avatarUrl;
	private String language;
	private String customUrl;
	private String etag;
	private String keywords;
	private long itemCount;
	// Fields of the stored vault item, named as in the migration's SafeItem and the queries.
	@PrimaryKey
	private String path;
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

	public String getAuthorValue() {
		return this.r();
	}

	public void setAuthorValue(String newAuthor) {
		this.y(newAuthor);
	}

	public long getUpdatedAtValue() {
		return this.f();
	}

	public void setUpdatedAtValue(long newUpdatedAt) {
		this.d(newUpdatedAt);
	}

	public long getSubscribersValue() {
		return this.c();
	}

	public void setSubscribersValue(long newSubscribers) {
		this.q(newSubscribers);
	}

	public String getBannerValue() {
		return this.m();
	}

	public void setBannerValue(String newBanner) {
		this.l(newBanner);
	}

	public String getKeywordsValue() {
		return this.i();
	}

	public void setKeywordsValue(String newKeywords) {
		this.g(newKeywords);
	}

	public String getChannelIdValue() {
		return this.n();
	}

	public void setChannelIdValue(String newChannelId) {
		this.setChannelId(newChannelId);
	}

	public String getCustomUrlValue() {
		return this.N();
	}

	public void setCustomUrlValue(String newCustomUrl) {
		this.s0(newCustomUrl);
	}

	public long getCreatedAtValue() {
		return this.e();
	}

	public void setCreatedAtValue(long newCreatedAt) {
		this.h(newCreatedAt);
	}

	public String getEtagValue() {
		return this.j();
	}

	public void setEtagValue(String newEtag) {
		this.k(newEtag);
	}

	public String getTitleValue() {
		return this.a();
	}

	public void setTitleValue(String newTitle) {
		this.b(newTitle);
	}

	public void setDescriptionValue(String newDescription) {
		this.t(newDescription);
	}

	public void setAvatarUrlValue(String newAvatarUrl) {
		this.v(newAvatarUrl);
	}

	public void setItemCountValue(long newItemCount) {
		this.W(newItemCount);
	}

	public void setLanguageValue(String newLanguage) {
		this.R(newLanguage);
	}

	// Realm field accessors
	@Override
	public String N() {
		return customUrl;
	}

	@Override
	public void s0(String customUrl) {
		this.customUrl = customUrl;
	}

	/**
	 * itemCount is a long here, while PlaylistRecord keeps an int.
	 */
	@Override
	public long T() {
		return itemCount;
	}

	@Override
	public void W(long itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public long c() {
		return subscribers;
	}

	@Override
	public void q(long subscribers) {
		this.subscribers = subscribers;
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
		return description;
	}

	@Override
	public void t(String description) {
		this.description = description;
	}

	@Override
	public String r() {
		return author;
	}

	@Override
	public void y(String author) {
		this.author = author;
	}

	@Override
	public String m() {
		return banner;
	}

	@Override
	public void l(String banner) {
		this.banner = banner;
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
	public String u() {
		return avatarUrl;
	}

	@Override
	public void v(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	@Override
	public String f0() {
		return language;
	}

	@Override
	public void R(String language) {
		this.language = language;
	}

	/**
	 * etag sits behind j()/k() here, not i()/g() as in PlaylistRecord.
	 */
	@Override
	public String j() {
		return etag;
	}

	@Override
	public void k(String etag) {
		this.etag = etag;
	}

	/**
	 * keywords uses i()/g(), the letters PlaylistRecord uses for etag and SubtitleRecord uses for
	 * path.
	 */
	@Override
	public String i() {
		return keywords;
	}

	@Override
	public void g(String keywords) {
		this.keywords = keywords;
	}

	@Override
	public String n() {
		return channelId;
	}

	/**
	 * Direct field write. setChannelIdValue delegates here.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/** Where the hidden file lives in the vault. */
	public String getPath() {
		return path;
	}

	public String getFilePath() {
		return path;
	}

	public void setFilePath(String value) {
		this.path = value;
	}

	public void setOwnerId(String value) {
		this.path = value;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return this.a();
	}

	public void setTitle(String value) {
		this.b(value);
	}

	public void setAlbum(String value) {
		this.album = value;
	}

	public String getArtist() {
		return this.r();
	}

	public void setArtist(String value) {
		this.y(value);
	}

	public String getAuthor() {
		return this.r();
	}

	public void setAuthor(String value) {
		this.y(value);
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

	public long getPosition() {
		return position;
	}

	public void setPosition(long value) {
		this.position = value;
	}
}
