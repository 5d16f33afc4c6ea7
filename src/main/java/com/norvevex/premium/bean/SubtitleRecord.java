package com.norvevex.premium.bean;

import io.realm.RealmObject;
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
	private String path;

	public SubtitleRecord() {

	}

	/**
	 * Copies all nine fields through the source's getters. A null record throws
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

}
