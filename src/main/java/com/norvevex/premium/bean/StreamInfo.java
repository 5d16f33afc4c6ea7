/*
 * Carries two sets of plain values with getters and setters: a stream's codec, container and
 * bitrate, and a picker row's icon resource, name and path. One enabled flag serves both. Nothing
 * is derived; each getter returns its field as last set, or null, 0 or false before any set.
 */
package com.norvevex.premium.bean;

public class StreamInfo {
	private String 	codec;
	private String 	container;
	private int 	bitrate;
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public int getBitrate() {
		return bitrate;
	}


	public String getCodec() {
		return codec;
	}


	public String getContainer() {
		return container;
	}


	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}


	public void setCodec(String codec) {
		this.codec = codec;
	}


	public void setContainer(String container) {
		this.container = container;
	}

	// A folder row of the folder picker; enabled is its checked state.
	private int iconRes;
	private String name;
	private String path;

	public int getIconResId() { return iconRes; }
	public void setIconRes(int iconRes) { this.iconRes = iconRes; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
}
