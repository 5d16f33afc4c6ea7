package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.y;

/**
 * Persisted subtitle track. Language sits behind a()/b() and name behind A()/s(), letters that
 * PlaylistRecord uses for title and description.
 */
public class SubtitleRecord extends RealmObject implements y {
	private String subtitleId;
	private int index;
	private String language;
	private String name;
	private String url;
	private String format;
	private long createdAt;
	private long updatedAt;
	@PrimaryKey
	private String path;
	// Fields of the stored video file, under the names its callers use; path is the key.
	private int id;
	private String title;
	private long duration;
	private long size;
	private String thumbnail;
	private int playPosition;
	private String channelId;
	private String author;

	public SubtitleRecord() {

	}

	/**
	 * Copies all fields, the first nine through the source's getters. A null record throws
	 * NullPointerException at the first getter call.
	 */
	public SubtitleRecord(SubtitleRecord record) {

		this.p(record.getIndexValue());
		this.setSubtitleId(record.getSubtitleIdValue());
		this.b(record.getLanguageValue());
		this.s(record.getNameValue());
		this.l(record.getUrlValue());
		this.k(record.getFormatValue());
		this.h(record.getCreatedAtValue());
		this.d(record.getUpdatedAtValue());
		this.g(record.getPathValue());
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
		return this.m();
	}

	public void setUrlValue(String newUrl) {
		this.l(newUrl);
	}

	public int getIndexValue() {
		return this.c();
	}

	public void setIndexValue(int newIndex) {
		this.p(newIndex);
	}

	public long getCreatedAtValue() {
		return this.e();
	}

	public void setCreatedAtValue(long newCreatedAt) {
		this.h(newCreatedAt);
	}

	public String getSubtitleIdValue() {
		return this.n();
	}

	public void setSubtitleIdValue(String newSubtitleId) {
		this.setSubtitleId(newSubtitleId);
	}

	public long getUpdatedAtValue() {
		return this.f();
	}

	public void setUpdatedAtValue(long newUpdatedAt) {
		this.d(newUpdatedAt);
	}

	public String getPathValue() {
		return this.i();
	}

	public void setPathValue(String newPath) {
		this.g(newPath);
	}

	public String getFormatValue() {
		return this.j();
	}

	public void setFormatValue(String newFormat) {
		this.k(newFormat);
	}

	public String getNameValue() {
		return this.A();
	}

	public void setNameValue(String newName) {
		this.s(newName);
	}


	public String getLanguageValue() {
		return this.a();
	}

	public void setLanguageValue(String newLanguage) {
		this.b(newLanguage);
	}

	// Realm field accessors
	@Override
	public String n() {
		return subtitleId;
	}

	/**
	 * Direct field write. setSubtitleIdValue delegates here, and no letter setter exists for the
	 * id.
	 */
	public void setSubtitleId(String subtitleId) {
		this.subtitleId = subtitleId;
	}

	@Override
	public String m() {
		return url;
	}

	@Override
	public void l(String url) {
		this.url = url;
	}

	@Override
	public int c() {
		return index;
	}
	@Override
	public void p(int index) {
		this.index = index;
	}

	@Override
	public void b(String language) {
		this.language = language;
	}

	@Override
	public String a() {
		return language;
	}

	@Override
	public void s(String name) {
		this.name = name;
	}

	@Override
	public String A() {
		return name;
	}

	@Override
	public String j() {
		return format;
	}

	@Override
	public void k(String format) {
		this.format = format;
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
	public String i() {
		return path;
	}

	@Override
	public void g(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.i();
	}

	public String getFilePath() {
		return this.i();
	}

	public void setPath(String value) {
		this.g(value);
	}

	public void setUrl(String value) {
		this.l(value);
	}

	public String getPageUrl() {
		return this.m();
	}

	public int getId() {
		return id;
	}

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

	public void setDisplayName(String value) {
		this.s(value);
	}

	public String getMimeType() {
		return this.j();
	}

	public String getFormat() {
		return this.j();
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(int value) {
		this.playPosition = value;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getAuthor() {
		return author;
	}
}
