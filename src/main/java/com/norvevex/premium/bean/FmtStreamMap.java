/*
 * Bundles one stream's details in public fields that callers fill and read directly. toString
 * lists every field for logging, with sParam labelled "s". duration starts as "", while the other
 * strings start null.
 */
package com.norvevex.premium.bean;

public class FmtStreamMap {
	public String fallbackHost,
	sParam,
	itag, type, thumbnail,
	url, sig, title, mediatype;
	public boolean encrypted;
	public String extension;
	public ResolutionInfo resolution;
	public String html5playerJS;
	public CharSequence videoid;
	public String duration = "";

	@Override
	public String toString() {
		return "FmtStreamMap [fallbackHost=" + fallbackHost + ", s=" + sParam + ", itag=" + itag + ", type=" + type + ", thumbnail=" + thumbnail + ", url=" + url + ", sig=" + sig + ", title=" + title + ", mediatype=" + mediatype + ", encrypted=" + encrypted + ", extension=" + extension + ", resolution=" + resolution + ", html5playerJS=" + html5playerJS + ", videoid=" + videoid + ", duration=" + duration + "]";
	}

}
