package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.d_2;

/**
 * Persisted download entry. Public getters and setters go through the overridable accessor
 * methods, not the fields, so a Realm-managed subclass sees every read and write. Accessor letters
 * follow the implemented interface, and the same letter reads different fields in other records.
 * For example, a() is mimeType here but hash in TaskRecord.
 */
public class DownloadTask extends RealmObject implements d_2 {
	private String	description;
	private long 	created;
	private String 	author;
	private int 	retries;
	private int 	status;
	private String 	mimeType;
	private long 	size;
	private String 	localPath;
	private String 	checksum;
	private String 	suffix;
	private String 	prefix;
	private long 	lastUpdated;
	private String 	tag;
	private boolean selected;
	private int 	revision;
	private String thumbnail;
	private String title;
	// Fields of the stored download, under the names the app's queries and callers use.
	@PrimaryKey
	private long id;
	private String url;
	private String audioUrl;
	private String pageUrl;
	private String format;
	private String mediaType;
	private String saveName;
	private String savePath;
	private String host;
	private String channelId;
	private long duration;
	private long downloadedSize;
	private int width;
	private int height;
	private boolean isNew;

	public String getDescriptionValue() {
		return this.h0();
	}

	public void setDescriptionValue(String newDescription) {
		this.V(newDescription);
	}

	public long getCreatedValue() {
		return this.f();
	}

	public void setCreatedValue(long newCreated) {
		this.d(newCreated);
	}

	public String getAuthorValue() {
		return this.o();
	}

	public void setAuthorValue(String newAuthor) {
		this.setAuthor(newAuthor);
	}

	public int getRetriesValue() {
		return this.y0();
	}

	public void setRetriesValue(int newRetries) {
		this.B(newRetries);
	}

	public String getMimeTypeValue() {
		return this.a();
	}

	public void setMimeTypeValue(String newMimeType) {
		this.b(newMimeType);
	}

	public long getSizeValue() {
		return this.c();
	}

	public void setSizeValue(long newSize) {
		this.q(newSize);
	}

	public boolean isSelectedValue() {
		return this.w();
	}

	public void setSelectedValue(boolean newSelected) {
		this.C(newSelected);
	}

	public String getChecksumValue() {
		return this.i();
	}

	public void setChecksumValue(String newChecksum) {
		this.g(newChecksum);
	}

	public String getSuffixValue() {
		return this.B0();
	}

	public void setSuffixValue(String newSuffix) {
		this.t0(newSuffix);
	}

	public String getPrefixValue() {
		return this.o0();
	}

	public void setPrefixValue(String newPrefix) {
		this.w0(newPrefix);
	}

	public long getLastUpdatedValue() {
		return this.e();
	}

	public void setLastUpdatedValue(long newLastUpdated) {
		this.h(newLastUpdated);
	}

	public int getRevisionValue() {
		return this.M();
	}

	public void setRevisionValue(int newRevision) {
		this.x0(newRevision);
	}

	public String getTagValue() {
		return this.E();
	}

	public void setTagValue(String newTag) {
		this.a0(newTag);
	}

	public String getLocalPathValue() {
		return this.r0();
	}

	public void setLocalPathValue(String newLocalPath) {
		this.H(newLocalPath);
	}

	public String getThumbnailValue() {
		return this.z();
	}

	public void setThumbnailValue(String newThumbnail) {
		this.D(newThumbnail);
	}

	public int getStatusValue() {
		return this.Y();
	}

	public void setStatusValue(int newStatus) {
		this.g0(newStatus);
	}

	public String getTitleValue() {
		return this.j();
	}

	public void setTitleValue(String newTitle) {
		this.k(newTitle);
	}

	/**
	 * Plain public field. Both constructors set it to an empty string.
	 */
	public String sourceUrl;

	/**
	 * New tasks start with lastUpdated -10, selected true and revision 1. All other fields keep
	 * Java defaults: zero numbers and null strings.
	 */
	public DownloadTask() {

		this.h(-10L);
		this.C(true);
		this.x0(1);
		this.sourceUrl = "";
	}

	/**
	 * Copies prefix, suffix, thumbnail, checksum, created, description and the fields from id to
	 * isNew, so a copy taken before the task is deleted still names its file, id and media type.
	 * Status, size, retries, localPath, tag, title, author and mimeType keep defaults. A null task
	 * gives the same result as the no-argument constructor.
	 */
	public DownloadTask(DownloadTask task) {

		this.h(-10L);
		this.C(true);
		this.x0(1);
		if (task != null) {
			this.w0(task.getPrefixValue());
			this.t0(task.getSuffixValue());
			this.D(task.getThumbnailValue());
			this.g(task.getChecksumValue());
			this.d(task.getCreatedValue());
			this.V(task.getDescriptionValue());
			this.id = task.id;
			this.url = task.url;
			this.audioUrl = task.audioUrl;
			this.pageUrl = task.pageUrl;
			this.format = task.format;
			this.mediaType = task.mediaType;
			this.saveName = task.saveName;
			this.savePath = task.savePath;
			this.host = task.host;
			this.channelId = task.channelId;
			this.duration = task.duration;
			this.downloadedSize = task.downloadedSize;
			this.width = task.width;
			this.height = task.height;
			this.isNew = task.isNew;
		}
		this.sourceUrl = "";
	}

	/**
	 * Prefix followed by suffix, so "clip" and ".mp4" give "clip.mp4". A null part appears as the
	 * text "null".
	 */
	public String getFullName() {

		return this.o0() + this.B0();
	}

	// Realm field accessors
	@Override
	public String h0() {
		return description;
	}

	@Override
	public long f() {
		return created;
	}

	@Override
	public String o() {
		return author;
	}

	@Override
	public int y0() {
		return retries;
	}

	@Override
	public String a() {
		return mimeType;
	}

	@Override
	public long c() {
		return size;
	}

	@Override
	public boolean w() {
		return selected;
	}

	@Override
	public String i() {
		return checksum;
	}

	@Override
	public String B0() {
		return suffix;
	}

	@Override
	public String o0() {
		return prefix;
	}

	@Override
	public long e() {
		return lastUpdated;
	}

	@Override
	public int M() {
		return revision;
	}

	@Override
	public String E() {
		return tag;
	}

	@Override
	public String r0() {
		return localPath;
	}

	@Override
	public String z() {
		return thumbnail;
	}

	@Override
	public void V(String description) {
		this.description = description;
	}

	@Override
	public void d(long created) {
		this.created = created;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public void B(int retries) {
		this.retries = retries;
	}

	@Override
	public void b(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public void q(long size) {
		this.size = size;
	}

	@Override
	public void C(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void a0(String tag) {
		this.tag = tag;
	}

	@Override
	public void g(String checksum) {
		this.checksum = checksum;
	}

	@Override
	public void t0(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public void w0(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void H(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public void x0(int revision) {
		this.revision = revision;
	}

	@Override
	public void D(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public void h(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public int Y() {
		return status;
	}

	@Override
	public void g0(int status) {
		this.status = status;
	}

	@Override
	public String j() {
		return title;
	}

	@Override
	public void k(String title) {
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long value) {
		this.id = value;
	}

	/** The download url; getDownloadUrl and getTaskId read it too. */
	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public String getDownloadUrl() {
		return url;
	}

	public String getTaskId() {
		return url;
	}

	/** The separate audio stream of a video (the migration's audioUrl), read as getExtraUrl and getTaskUrl. */
	public String getExtraUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String value) {
		this.audioUrl = value;
	}

	public String getTaskUrl() {
		return audioUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String value) {
		this.pageUrl = value;
	}

	public String getTitle() {
		return this.j();
	}

	public void setTitle(String value) {
		this.k(value);
	}

	public String getName() {
		return this.j();
	}

	public String getThumbnailUrl() {
		return this.z();
	}

	public String getThumbnail() {
		return this.z();
	}

	public void setThumbnail(String value) {
		this.D(value);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long value) {
		this.duration = value;
	}

	public long getFileSize() {
		return this.c();
	}

	public long getSize() {
		return this.c();
	}

	public void setFileSize(long value) {
		this.q(value);
	}

	public void setDownloadedSize(long value) {
		this.downloadedSize = value;
	}

	/** The file extension, such as "mp4"; getExtension and setExtension name it too. */
	public String getFormat() {
		return format;
	}

	public void setFormat(String value) {
		this.format = value;
	}

	public String getExtension() {
		return format;
	}

	public void setExtension(String value) {
		this.format = value;
	}

	/** "video", "audio" or "image" ("spliter" for a list header); also set as type and item type. */
	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String value) {
		this.mediaType = value;
	}

	public String getType() {
		return mediaType;
	}

	public void setType(String value) {
		this.mediaType = value;
	}

	public void setItemType(String value) {
		this.mediaType = value;
	}

	/** The file's name in savePath; fileName and displayName name it too. */
	public String getSaveName() {
		return saveName;
	}

	public String getFileName() {
		return saveName;
	}

	public void setFileName(String value) {
		this.saveName = value;
	}

	public String getDisplayName() {
		return saveName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String value) {
		this.savePath = value;
	}

	/** savePath followed by saveName: "/a/b/" and "c.mp4" give "/a/b/c.mp4". */
	public String getFilePath() {
		return savePath + saveName;
	}

	public String getPath() {
		return savePath + saveName;
	}

	/** Splits the path at its last slash into savePath (which keeps the slash) and saveName. */
	public void setFilePath(String value) {
		int index = value.lastIndexOf('/');
		this.savePath = value.substring(0, index + 1);
		this.saveName = value.substring(index + 1);
	}

	public int getStatus() {
		return this.Y();
	}

	public void setStatus(int value) {
		this.g0(value);
	}

	public int getState() {
		return this.Y();
	}

	/** The site the media came from; siteName and sourceSite name it too. */
	public String getHost() {
		return host;
	}

	public void setHost(String value) {
		this.host = value;
	}

	public void setSiteName(String value) {
		this.host = value;
	}

	public String getSiteName() {
		return host;
	}

	public String getSourceSite() {
		return host;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		this.width = value;
	}

	/** The height in pixels, which the lists show as the quality and sort videos by. */
	public void setHeight(int value) {
		this.height = value;
	}

	public int getQuality() {
		return height;
	}

	public int getSortIndex() {
		return height;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean value) {
		this.isNew = value;
	}

	public String getAuthor() {
		return this.o();
	}

	public String getChannelId() {
		return channelId;
	}
}
