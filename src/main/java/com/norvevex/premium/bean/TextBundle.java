/*
 * Holds three strings that start empty rather than null; each setter replaces one, and its getter
 * returns it, null included.
 */
package com.norvevex.premium.bean;

public class TextBundle {

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public void setTertiary(String tertiary) {
		this.tertiary = tertiary;
	}

	String primary = "";
	public String getPrimary() {
		return primary;
	}

	String secondary = "";
	public String getSecondary() {
		return secondary;
	}

	String tertiary = "";
	public String getTertiary() {
		return tertiary;
	}
}
