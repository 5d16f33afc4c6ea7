/*
 * Scrapes a video page into the shared JSON shape, choosing one of two extraction paths depending
 * on whether the page embeds a video element. onResult fetches the page with a fixed browser
 * User-Agent on an I/O thread, then the second map writes the five instance fields and toJson
 * serialises them, and the result reaches the subscriber on the main thread. Each non-null body
 * reassigns all five fields, but they are instance state written inside the Rx chain, so two
 * concurrent onResult calls on one instance can mix their values. isVuclipUrl selects page URLs
 * carrying a numeric cid parameter.
 */
package com.norvevex.premium.parser;

import android.text.Html;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VuclipParser implements UrlCallback {
    /**
     * These fields are filled by the second map step and read only by toJson; title can become
     * null when no title is found, and Android's JSONObject.put drops a key whose value is null.
     */
    private String title = "";
    private String thumbnail = "";
    private long duration = 0;
    private String videoUrl = "";
    private String format = "";

    @Override
    public void onResult(String url, Subscriber<String> callback) {
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.12; rv:53.0) Gecko/20100101 Firefox/53.0");
                return HttpClient.getInstance().getBody(s, headers);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String str) {
                // A null body emits null, but an empty body passes this check, finds neither a
                // video tag nor a link, and emits "{}".
                if (str != null) {
                    // pages with an embedded player carry the media in the <video> tag, others only a download link
                    String videoTag = extractVideoTag(str);
                    if (!TextUtils.isEmpty(videoTag)) {
                        title = extractMetaTitle(str);
                        duration = extractDuration(str);
                        thumbnail = extractPoster(videoTag);
                        videoUrl = extractVideoSrc(videoTag);
                    } else {
                        title = extractPageTitle(str);
                        duration = extractDurationFromSpan(str);
                        thumbnail = extractThumbnail(str);
                        videoUrl = extractDownloadLink(str);
                    }
                    format = extractExtension(videoUrl);
                    return toJson();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Returns "{}" when no video URL was found; otherwise it builds a single entry from the fields
     * set by the last parse.
     */
    private String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(videoUrl)) {
                jSONObject.put("code", 0);
                jSONObject.put("message", "");
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("host", "Vuclip");
                jSONObject2.put("duration", duration);
                jSONObject2.put("title", title);
                jSONObject2.put("thumbnail", thumbnail);
                JSONArray jSONArray = new JSONArray();
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("url", videoUrl);
                jSONObject3.put("format", format);
                jSONObject3.put("type", "video");
                // The 424 by 240 size is fixed and is not read from the page.
                jSONObject3.put("width", 424);
                jSONObject3.put("height", 240);
                jSONObject3.put("audio_url", "");
                jSONArray.put(jSONObject3);
                jSONObject2.put("data", jSONArray);
                jSONObject.put("info", jSONObject2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    public static boolean isVuclipUrl(String url) {
        try {
            // The URL is trimmed and lowercased first; find with no end anchor lets further query
            // parameters follow the numeric cid.
            if (Pattern.compile("^https?://((www)|m)\\.vuclip\\.com/w\\?cid=[0-9]+").matcher(url.trim().toLowerCase()).find()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String extractVideoTag(String html) {
        String videoTag = "";
        try {
            // Only an opening tag whose width and height attributes read exactly as given is
            // matched; its whole text is what extractPoster and extractVideoSrc search.
            Matcher videoTagMatcher = Pattern.compile("<video width=\"100%\" height=\"100%\"[^>]+>", Pattern.MULTILINE).matcher(html);
            if (videoTagMatcher.find()) {
                videoTag = videoTagMatcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoTag;
    }

    private static String extractVideoSrc(String videoTag) {
        try {
            Matcher videoTagMatcher = Pattern.compile("src=\"([^\"]+)\"").matcher(videoTag);
            if (videoTagMatcher.find() && videoTagMatcher.groupCount() >= 1) {
                return videoTagMatcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractPoster(String videoTag) {
        try {
            Matcher videoTagMatcher = Pattern.compile("poster=\"([^\"]+)\"").matcher(videoTag);
            if (videoTagMatcher.find() && videoTagMatcher.groupCount() >= 1) {
                return videoTagMatcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractMetaTitle(String html) {
        try {
            // Returns null when the meta tag is missing or when its value spans a line break.
            Matcher titleMatcher = Pattern.compile("<meta name=\"title\" content=\"([^\"]+)\"\\s?/>", Pattern.MULTILINE).matcher(html);
            if (titleMatcher.find() && titleMatcher.groupCount() >= 1) {
                String title = titleMatcher.group(1);
                // The greedy group splits at the last hyphen, so "Funny Cat - Clip Site" gives
                // "Funny Cat"; a title with no hyphen, or one ending in a hyphen, is returned
                // whole.
                Matcher matcher = Pattern.compile("^(.+)-[^-]+$").matcher(title);
                if (matcher.find() && matcher.groupCount() >= 1) {
                    return matcher.group(1).trim();
                }
                return title;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static long extractDuration(String html) {
        long duration = 0;
        try {
            // The text between the paragraph tag and the span is split on colons: "1:02:03" gives
            // 3 + 2*60 + 1*3600 = 3723 and "4:05" gives 245.
            Matcher matcher = Pattern.compile("<p class=\"small\">([^<]+)<span>", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                String[] parts = matcher.group(1).split(":");
                // A single part gives 0, and text with spaces such as " 4:05" makes parseInt
                // throw, which also yields 0.
                if (parts.length >= 3) {
                    duration = 0 + Integer.parseInt(parts[2]);
                    duration += (Integer.parseInt(parts[1])) * 60;
                    duration += Integer.parseInt(parts[0]) * 60 * 60;
                } else if (parts.length >= 2) {
                    duration = 0 + Integer.parseInt(parts[1]);
                    duration += Integer.parseInt(parts[0]) * 60;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        return duration;
    }

    /**
     * Takes the first anchor whose href contains .3gp, .mp4, .mp3 or .m4a. Html.fromHtml decodes
     * entities such as &amp; so the query string works as a URL.
     */
    private static String extractDownloadLink(String html) {
        try {
            Matcher downloadLinkMatcher = Pattern.compile("<a href=\"([^\"]+\\.(?:3gp|mp4|mp3|m4a)[^\"]*)\"", Pattern.MULTILINE).matcher(html);
            if (downloadLinkMatcher.find() && downloadLinkMatcher.groupCount() >= 1) {
                return Html.fromHtml(downloadLinkMatcher.group(1)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractExtension(String videoUrl) {
        try {
            Matcher matcher = Pattern.compile("\\.([^.]+)\\?").matcher(videoUrl);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractPageTitle(String html) {
        try {
            // Without DOTALL the dot does not cross a line break, so a title split over lines is
            // not matched and null is returned.
            Matcher titleMatcher = Pattern.compile("<title>((?:(?!</title>).)*)</title>", Pattern.MULTILINE).matcher(html);
            if (titleMatcher.find() && titleMatcher.groupCount() >= 1) {
                String title = titleMatcher.group(1);
                // Same last-hyphen split as in extractMetaTitle.
                Matcher matcher = Pattern.compile("^(.+)-[^-]+$").matcher(title);
                if (matcher.find() && matcher.groupCount() >= 1) {
                    return matcher.group(1).trim();
                }
                return title;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String extractThumbnail(String html) {
        try {
            // Takes the src of the first image placed directly inside an anchor; the captured
            // value runs up to the next quote.
            Matcher thumbnailMatcher = Pattern.compile("<a href=\"[^\"]*\"><img src=\"([^\"]+)", Pattern.MULTILINE).matcher(html);
            if (thumbnailMatcher.find() && thumbnailMatcher.groupCount() >= 1) {
                return thumbnailMatcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static long extractDurationFromSpan(String html) {
        long duration = 0;
        try {
            // Reads the text inside the parentheses that end a nested span, e.g. "(3:15)" gives
            // 3*60 + 15 = 195, using the same colon arithmetic as extractDuration.
            Matcher matcher = Pattern.compile("<span class=[^(]+\\(([^)]+)\\)</span></span></p>", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                String[] parts = matcher.group(1).split(":");
                if (parts.length >= 3) {
                    duration = 0 + Integer.parseInt(parts[2]);
                    duration += (Integer.parseInt(parts[1])) * 60;
                    duration += Integer.parseInt(parts[0]) * 60 * 60;
                } else if (parts.length >= 2) {
                    duration = 0 + Integer.parseInt(parts[1]);
                    duration += Integer.parseInt(parts[0]) * 60;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        return duration;
    }
}
