/*
 * Describes one download and its file. Values from description to title are reached through
 * realmGet$/realmSet$ accessor pairs; the one exception is author, which is written by the plain
 * setAuthor. The fields from id to isNew and the public sourceUrl are read and assigned directly.
 * Both constructors seed lastUpdated, selected, revision and sourceUrl, and the copy constructor
 * carries over the naming and media fields. The file location is split across savePath and
 * saveName: setFilePath breaks a full path apart, and getFilePath and getPath join it back. Most
 * fields answer to several names, so one write shows up under all of them.
 */
package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norvevex_premium_bean_DownloadTaskRealmProxyInterface;

/**
 * Persisted download entry. Public getters and setters go through the overridable accessor
 * methods, not the fields, so a Realm-managed subclass sees every read and write. Accessor names
 * follow the implemented interface: realmGet$ or realmSet$ and the field's name.
 * For example, realmGet$mimeType() reads mimeType here, and realmGet$hash() reads hash in TaskRecord.
 */
public class DownloadTask extends RealmObject implements com_norvevex_premium_bean_DownloadTaskRealmProxyInterface {
	private String	description;
	private long 	created;
	private String 	author;
	/**
	 * Outside its realm accessors, reached only through getRetriesValue and setRetriesValue; the
	 * copy constructor leaves it at 0.
	 */
	private int 	retries;
	private int 	status;
	private String 	mimeType;
	private long 	size;
	private String 	localPath;
	private String 	checksum;
	private String 	suffix;
	private String 	prefix;
	/**
	 * Both constructors start it at -10, not 0.
	 */
	private long 	lastUpdated;
	private String 	tag;
	/**
	 * Both constructors start it true, so a new or copied task counts as selected until
	 * setSelectedValue(false) is called.
	 */
	private boolean selected;
	/**
	 * Both constructors start it at 1.
	 */
	private int 	revision;
	private String thumbnail;
	private String title;
	// Fields of the stored download, under the names the app's queries and callers use.
	@PrimaryKey
	private long id;
	/**
	 * Since getTaskId returns this url, two tasks with the same url share a task id.
	 */
	private String url;
	private String audioUrl;
	private String pageUrl;
	private String format;
	private String mediaType;
	/**
	 * getFilePath joins savePath and saveName with nothing between them, so savePath must end in
	 * "/" for the join to form a path; setFilePath keeps that slash.
	 */
	private String saveName;
	private String savePath;
	private String host;
	private String channelId;
	private long duration;
	/**
	 * Set by setDownloadedSize and copied by the copy constructor, unlike size, which the copy
	 * leaves at 0.
	 */
	private long downloadedSize;
	private int width;
	private int height;
	private boolean isNew;

	public String getDescriptionValue() {
		return this.realmGet$description();
	}

	public void setDescriptionValue(String newDescription) {
		this.realmSet$description(newDescription);
	}

	public long getCreatedValue() {
		return this.realmGet$created();
	}

	public void setCreatedValue(long newCreated) {
		this.realmSet$created(newCreated);
	}

	public String getAuthorValue() {
		return this.realmGet$author();
	}

	/**
	 * Routes through setAuthor, a plain field assignment, while getAuthorValue and getAuthor read
	 * through realmGet$author().
	 */
	public void setAuthorValue(String newAuthor) {
		this.setAuthor(newAuthor);
	}

	public int getRetriesValue() {
		return this.realmGet$retries();
	}

	public void setRetriesValue(int newRetries) {
		this.realmSet$retries(newRetries);
	}

	public String getMimeTypeValue() {
		return this.realmGet$mimeType();
	}

	public void setMimeTypeValue(String newMimeType) {
		this.realmSet$mimeType(newMimeType);
	}

	public long getSizeValue() {
		return this.realmGet$size();
	}

	public void setSizeValue(long newSize) {
		this.realmSet$size(newSize);
	}

	public boolean isSelectedValue() {
		return this.realmGet$selected();
	}

	public void setSelectedValue(boolean newSelected) {
		this.realmSet$selected(newSelected);
	}

	public String getChecksumValue() {
		return this.realmGet$checksum();
	}

	public void setChecksumValue(String newChecksum) {
		this.realmSet$checksum(newChecksum);
	}

	public String getSuffixValue() {
		return this.realmGet$suffix();
	}

	public void setSuffixValue(String newSuffix) {
		this.realmSet$suffix(newSuffix);
	}

	public String getPrefixValue() {
		return this.realmGet$prefix();
	}

	public void setPrefixValue(String newPrefix) {
		this.realmSet$prefix(newPrefix);
	}

	public long getLastUpdatedValue() {
		return this.realmGet$lastUpdated();
	}

	public void setLastUpdatedValue(long newLastUpdated) {
		this.realmSet$lastUpdated(newLastUpdated);
	}

	public int getRevisionValue() {
		return this.realmGet$revision();
	}

	public void setRevisionValue(int newRevision) {
		this.realmSet$revision(newRevision);
	}

	public String getTagValue() {
		return this.realmGet$tag();
	}

	public void setTagValue(String newTag) {
		this.realmSet$tag(newTag);
	}

	public String getLocalPathValue() {
		return this.realmGet$localPath();
	}

	public void setLocalPathValue(String newLocalPath) {
		this.realmSet$localPath(newLocalPath);
	}

	public String getThumbnailValue() {
		return this.realmGet$thumbnail();
	}

	public void setThumbnailValue(String newThumbnail) {
		this.realmSet$thumbnail(newThumbnail);
	}

	public int getStatusValue() {
		return this.realmGet$status();
	}

	public void setStatusValue(int newStatus) {
		this.realmSet$status(newStatus);
	}

	public String getTitleValue() {
		return this.realmGet$title();
	}

	public void setTitleValue(String newTitle) {
		this.realmSet$title(newTitle);
	}

	/**
	 * Public, and reset to "" by both constructors; the copy constructor does not take it from the
	 * source task.
	 */
	public String sourceUrl;

	/**
	 * Every field not seeded here keeps its Java default: null for strings, 0 for numbers and
	 * false for isNew.
	 */
	public DownloadTask() {

		this.realmSet$lastUpdated(-10L);
		this.realmSet$selected(true);
		this.realmSet$revision(1);
		this.sourceUrl = "";
	}

	/**
	 * Copies prefix, suffix, thumbnail, checksum, created, description and the fields from id to
	 * isNew, so a copy taken before the task is deleted still names its file, id and media type.
	 * Status, size, retries, localPath, tag, title, author and mimeType keep defaults. A null task
	 * gives the same result as the no-argument constructor.
	 */
	public DownloadTask(DownloadTask task) {

		// Seeds the same defaults as the no-argument constructor before copying, so a copy starts
		// selected, at revision 1 and with lastUpdated -10, whatever the source holds, since none
		// of those three is copied.
		this.realmSet$lastUpdated(-10L);
		this.realmSet$selected(true);
		this.realmSet$revision(1);
		if (task != null) {
			// These six values are read through the source's ...Value getters, so a managed source
			// supplies its stored values.
			this.realmSet$prefix(task.getPrefixValue());
			this.realmSet$suffix(task.getSuffixValue());
			this.realmSet$thumbnail(task.getThumbnailValue());
			this.realmSet$checksum(task.getChecksumValue());
			this.realmSet$created(task.getCreatedValue());
			this.realmSet$description(task.getDescriptionValue());
			// From here on, the source's fields are read directly rather than through getters.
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
	 * Joins prefix and suffix with nothing between them: "clip" and ".mp4" give "clip.mp4". A null
	 * part is printed as "null", so a null suffix gives "clipnull".
	 */
	public String getFullName() {

		return this.realmGet$prefix() + this.realmGet$suffix();
	}

	// Realm field accessors
	@Override
	public String realmGet$description() {
		return description;
	}

	@Override
	public long realmGet$created() {
		return created;
	}

	@Override
	public String realmGet$author() {
		return author;
	}

	@Override
	public int realmGet$retries() {
		return retries;
	}

	@Override
	public String realmGet$mimeType() {
		return mimeType;
	}

	@Override
	public long realmGet$size() {
		return size;
	}

	@Override
	public boolean realmGet$selected() {
		return selected;
	}

	@Override
	public String realmGet$checksum() {
		return checksum;
	}

	@Override
	public String realmGet$suffix() {
		return suffix;
	}

	@Override
	public String realmGet$prefix() {
		return prefix;
	}

	@Override
	public long realmGet$lastUpdated() {
		return lastUpdated;
	}

	@Override
	public int realmGet$revision() {
		return revision;
	}

	@Override
	public String realmGet$tag() {
		return tag;
	}

	@Override
	public String realmGet$localPath() {
		return localPath;
	}

	@Override
	public String realmGet$thumbnail() {
		return thumbnail;
	}

	@Override
	public void realmSet$description(String description) {
		this.description = description;
	}

	@Override
	public void realmSet$created(long created) {
		this.created = created;
	}

	/**
	 * Assigns author directly; the class declares no realmSet$author(), and setAuthorValue
	 * forwards here.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public void realmSet$retries(int retries) {
		this.retries = retries;
	}

	@Override
	public void realmSet$mimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public void realmSet$size(long size) {
		this.size = size;
	}

	@Override
	public void realmSet$selected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void realmSet$tag(String tag) {
		this.tag = tag;
	}

	@Override
	public void realmSet$checksum(String checksum) {
		this.checksum = checksum;
	}

	@Override
	public void realmSet$suffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public void realmSet$prefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void realmSet$localPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public void realmSet$revision(int revision) {
		this.revision = revision;
	}

	@Override
	public void realmSet$thumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public void realmSet$lastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public int realmGet$status() {
		return status;
	}

	@Override
	public void realmSet$status(int status) {
		this.status = status;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}

	/**
	 * id is the primary key; the copy constructor keeps it, so a copy carries the original's key.
	 */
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
		return this.realmGet$title();
	}

	public void setTitle(String value) {
		this.realmSet$title(value);
	}

	/**
	 * getName, getTitle and getTitleValue all return title through realmGet$title(), and setTitle
	 * and setTitleValue both write it.
	 */
	public String getName() {
		return this.realmGet$title();
	}

	/**
	 * getThumbnailUrl, getThumbnail and getThumbnailValue read the same thumbnail, and
	 * setThumbnail and setThumbnailValue write it, all through the realm accessors.
	 */
	public String getThumbnailUrl() {
		return this.realmGet$thumbnail();
	}

	public String getThumbnail() {
		return this.realmGet$thumbnail();
	}

	public void setThumbnail(String value) {
		this.realmSet$thumbnail(value);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long value) {
		this.duration = value;
	}

	/**
	 * getFileSize, getSize and getSizeValue read size through realmGet$size(), and setFileSize and
	 * setSizeValue write it. setDownloadedSize does not touch it.
	 */
	public long getFileSize() {
		return this.realmGet$size();
	}

	public long getSize() {
		return this.realmGet$size();
	}

	public void setFileSize(long value) {
		this.realmSet$size(value);
	}

	public void setDownloadedSize(long value) {
		this.downloadedSize = value;
	}

	/** The file extension, such as "mp4"; getExtension and setExtension name it too. */
	public String getFormat() {
		return format;
	}

	/**
	 * setFormat and setExtension both overwrite format, so the last one called decides what
	 * getFormat and getExtension return.
	 */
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

	/**
	 * Any of setMediaType, setType and setItemType overwrites the value the other two set.
	 */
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

	/**
	 * Same join as getFilePath. A null savePath or saveName appears as "null" in the result, so a
	 * task with neither set gives "nullnull".
	 */
	public String getPath() {
		return savePath + saveName;
	}

	/** Splits the path at its last slash into savePath (which keeps the slash) and saveName. */
	public void setFilePath(String value) {
		// lastIndexOf returns -1 when there is no slash, so "clip.mp4" gives savePath "" and
		// saveName "clip.mp4". "/a/b/" gives savePath "/a/b/" and saveName "". A null value throws
		// NullPointerException.
		int index = value.lastIndexOf('/');
		this.savePath = value.substring(0, index + 1);
		this.saveName = value.substring(index + 1);
	}

	public int getStatus() {
		return this.realmGet$status();
	}

	public void setStatus(int value) {
		this.realmSet$status(value);
	}

	/**
	 * getState, getStatus and getStatusValue read the same status; setStatus and setStatusValue
	 * write it.
	 */
	public int getState() {
		return this.realmGet$status();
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

	/**
	 * Copied by the copy constructor; false until setNew(true) is called.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean value) {
		this.isNew = value;
	}

	public String getAuthor() {
		return this.realmGet$author();
	}

	/**
	 * channelId has no setter here; the copy constructor is the only code in this class that
	 * assigns it.
	 */
	public String getChannelId() {
		return channelId;
	}
}
