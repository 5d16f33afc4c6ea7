/*
 * Keeps a thumbnail's values and, in the same object, a site entry keyed by id. Thumbnail values
 * go through realmGet$/realmSet$ methods reached from the ...Value pairs, so a Realm-managed
 * instance serves them from the database. The site values from id to rank are plain fields, each
 * with several alias names. url belongs to both views: getUrlValue and the site's getUrl read the
 * same field.
 */
package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_norvevex_premium_bean_ThumbnailRecordRealmProxyInterface;

/**
 * Persisted thumbnail. Width is written by setWidth and read by realmGet$width(), while height uses
 * realmSet$height() and realmGet$height(). cached starts false, and index, quality, width and height
 * start at zero.
 */
public class ThumbnailRecord extends RealmObject implements com_norvevex_premium_bean_ThumbnailRecordRealmProxyInterface {
	private Object extra;
	private int index;
	/**
	 * Shared by the thumbnail and the site: setUrl and setUrlValue both write it through
	 * realmSet$url().
	 */
	private String url;
	private String path;
	private boolean cached;
	private int quality;
	private String mimeType;
	private int width;
	private int height;
	// Fields of the stored site, named as in the default site list's JSON keys and the queries.
	@PrimaryKey
	private int id;
	/**
	 * The site's title, read by getTitle and getName and written by setTitle and setName.
	 */
	private String title;
	private int location;
	private int action;
	private boolean atHome;
	/**
	 * icon answers to getIconName, getSiteKey and getImageUrl, and setIconName is its only setter.
	 */
	private String icon;
	private int rank;

	public int getIndexValue() {
		return this.realmGet$index();
	}

	public void setIndexValue(int newIndex) {
		this.realmSet$index(newIndex);
	}

	/**
	 * mimeType is written by setMimeTypeValue and read by getMimeTypeValue, both through the realm
	 * accessors.
	 */
	public void setMimeTypeValue(String newMimeType) {
		this.realmSet$mimeType(newMimeType);
	}

	public String getUrlValue() {
		return this.realmGet$url();
	}

	public void setUrlValue(String newUrl) {
		this.realmSet$url(newUrl);
	}

	public String getMimeTypeValue() {
		return this.realmGet$mimeType();
	}


	public int getWidthValue() {
		return this.realmGet$width();
	}

	public void setWidthValue(int newWidth) {
		this.setWidth(newWidth);
	}
	
	public int getHeightValue() {
		return this.realmGet$height();
	}

	public void setHeightValue(int newHeight) {
		this.realmSet$height(newHeight);
	}

	/**
	 * quality is reached only through getQualityValue and setQualityValue.
	 */
	public int getQualityValue() {
		return this.realmGet$quality();
	}

	public void setQualityValue(int newQuality) {
		this.realmSet$quality(newQuality);
	}

	/**
	 * Path sits behind realmGet$path()/realmSet$path() here.
	 */
	public String getPathValue() {
		return this.realmGet$path();
	}

	public void setPathValue(String newPath) {
		this.realmSet$path(newPath);
	}

	/**
	 * cached is reached only through isCachedValue, setCachedValue and their realm accessors.
	 */
	public boolean isCachedValue() {
		return this.realmGet$cached();
	}

	public void setCachedValue(boolean newCached) {
		this.realmSet$cached(newCached);
	}

	// Realm field accessors
	@Override
	public boolean realmGet$cached() {
		return cached;
	}

	@Override
	public void realmSet$cached(boolean cached) {
		this.cached = cached;
	}

	@Override
	public String realmGet$mimeType() {
		return mimeType;
	}

	@Override
	public int realmGet$height() {
		return height;
	}

	@Override
	public void realmSet$path(String path) {
		this.path = path;
	}

	@Override
	public String realmGet$path() {
		return path;
	}

	@Override
	public int realmGet$quality() {
		return quality;
	}

	@Override
	public void realmSet$quality(int quality) {
		this.quality = quality;
	}

	@Override
	public void realmSet$index(int index) {
		this.index = index;
	}

	@Override
	public void realmSet$height(int height) {
		this.height = height;
	}

	@Override
	public int realmGet$width() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String realmGet$url() {
		return url;
	}

	public Object getExtra() {
		return extra;
	}

	@Override
	public int realmGet$index() {
		return index;
	}

	@Override
	public void realmSet$url(String url) {
		this.url = url;
	}

	@Override
	public void realmSet$mimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * getId and getCode both return the primary key id; setId is its only setter.
	 */
	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public int getCode() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getName() {
		return title;
	}

	public void setName(String value) {
		this.title = value;
	}

	/**
	 * Goes through realmGet$url(), so it returns the thumbnail url that setUrlValue writes.
	 */
	public String getUrl() {
		return this.realmGet$url();
	}

	public void setUrl(String value) {
		this.realmSet$url(value);
	}

	/** The list a site is filed under (1 for sites the user added); also read as type and kind. */
	public int getType() {
		return location;
	}

	public void setType(int value) {
		this.location = value;
	}

	/**
	 * getType and getKind return one location field, written only by setType.
	 */
	public int getKind() {
		return location;
	}

	public void setSortOrder(int value) {
		this.action = value;
	}

	/** Whether the site is on the home grid; the add-site dialogs set it as mobile mode. */
	public boolean isAtHome() {
		return atHome;
	}

	public void setAtHome(boolean value) {
		this.atHome = value;
	}

	/**
	 * isOnHome and isAtHome read the same flag; setAtHome and setMobileModeEnabled both write it.
	 */
	public boolean isOnHome() {
		return atHome;
	}

	public void setMobileModeEnabled(boolean value) {
		this.atHome = value;
	}

	public String getIconName() {
		return icon;
	}

	public void setIconName(String value) {
		this.icon = value;
	}

	public String getSiteKey() {
		return icon;
	}

	public String getImageUrl() {
		return icon;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int value) {
		this.rank = value;
	}
}
