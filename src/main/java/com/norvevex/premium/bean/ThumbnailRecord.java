package com.norvevex.premium.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.a0;

/**
 * Persisted thumbnail. Width is written by setWidth and read by c(), while height uses Q() and
 * C0(). cached starts false, and index, quality, width and height start at zero.
 */
public class ThumbnailRecord extends RealmObject implements a0 {
	private Object extra;
	private int index;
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
	private String title;
	private int location;
	private int action;
	private boolean atHome;
	private String icon;
	private int rank;

	public int getIndexValue() {
		return this.I();
	}

	public void setIndexValue(int newIndex) {
		this.m0(newIndex);
	}

	public void setMimeTypeValue(String newMimeType) {
		this.A0(newMimeType);
	}

	public String getUrlValue() {
		return this.o();
	}

	public void setUrlValue(String newUrl) {
		this.G(newUrl);
	}

	public String getMimeTypeValue() {
		return this.L();
	}


	public int getWidthValue() {
		return this.c();
	}

	public void setWidthValue(int newWidth) {
		this.setWidth(newWidth);
	}
	
	public int getHeightValue() {
		return this.C0();
	}

	public void setHeightValue(int newHeight) {
		this.Q(newHeight);
	}

	public int getQualityValue() {
		return this.u0();
	}

	public void setQualityValue(int newQuality) {
		this.z0(newQuality);
	}

	/**
	 * Path sits behind a()/b() here, the letters SubtitleRecord uses for language.
	 */
	public String getPathValue() {
		return this.a();
	}

	public void setPathValue(String newPath) {
		this.b(newPath);
	}

	public boolean isCachedValue() {
		return this.i0();
	}

	public void setCachedValue(boolean newCached) {
		this.O(newCached);
	}

	// Realm field accessors
	@Override
	public boolean i0() {
		return cached;
	}

	@Override
	public void O(boolean cached) {
		this.cached = cached;
	}

	@Override
	public String L() {
		return mimeType;
	}

	@Override
	public int C0() {
		return height;
	}

	@Override
	public void b(String path) {
		this.path = path;
	}

	@Override
	public String a() {
		return path;
	}

	@Override
	public int u0() {
		return quality;
	}

	@Override
	public void z0(int quality) {
		this.quality = quality;
	}

	@Override
	public void m0(int index) {
		this.index = index;
	}

	@Override
	public void Q(int height) {
		this.height = height;
	}

	@Override
	public int c() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String o() {
		return url;
	}

	public Object getExtra() {
		return extra;
	}

	@Override
	public int I() {
		return index;
	}

	@Override
	public void G(String url) {
		this.url = url;
	}

	@Override
	public void A0(String mimeType) {
		this.mimeType = mimeType;
	}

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

	public String getUrl() {
		return this.o();
	}

	public void setUrl(String value) {
		this.G(value);
	}

	/** The list a site is filed under (1 for sites the user added); also read as type and kind. */
	public int getType() {
		return location;
	}

	public void setType(int value) {
		this.location = value;
	}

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
