/*
 * Holds a stream's width, height and frame rate as strings in public fields.
 */
package com.norvevex.premium.bean;

public class ResolutionInfo {
	public String width, height, fps;

	public ResolutionInfo(String label, String width, String height, String fps, ResolutionNote note) {
		this.width = width;
		this.height = height;
		this.fps = fps;
	}
}
