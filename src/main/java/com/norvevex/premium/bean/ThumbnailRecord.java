package com.norvevex.premium.bean;

import io.realm.RealmObject;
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


}
