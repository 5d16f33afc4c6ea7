package com.norvevex.premium.bean;

import io.realm.RealmObject;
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

}
