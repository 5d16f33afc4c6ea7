/*
 * Scrapes Open Graph tags and player setup calls from a video page to emit a JSON description with
 * up to two mp4 streams. onResult chains the fetch, then parseVideoFields, which writes the
 * instance fields and reports whether any stream URL was found, then toJson, which reads only
 * those fields, so parsing must run before serialising. The work runs on an I/O thread and the
 * result arrives on the main thread. An empty body or a page with no stream URL emits null, and
 * the shared fields mean one instance should not run two calls at once.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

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

public class XVideosParser implements UrlCallback {
    /**
     * title and thumbnail start as null and become "" after a parse that finds no tag.
     */
    private String title;
    private String thumbnail;
    private long duration = 0;
    private String lowQualityUrl = "";
    private String highQualityUrl = "";

    @Override
    public void onResult(String videoUrl, Subscriber<String> callback) {
        Observable.just(videoUrl).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return HttpClient.getInstance().getBody(s, null);
            }
        }).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String str) {
                if (!TextUtils.isEmpty(str)) {
                    return parseVideoFields(str);
                }
                return false;
            }
        }).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean bool) {
                if (bool) {
                    return toJson();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    private boolean parseVideoFields(String html) {
        title = extractOgProperty(html, "title");
        thumbnail = extractOgProperty(html, "image");
        try {
            // A missing duration tag gives "", parseLong throws, and duration falls back to 0.
            duration = Long.parseLong(extractOgProperty(html, "duration"));
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        lowQualityUrl = extractPlayerUrl(html, "setVideoUrlLow");
        highQualityUrl = extractPlayerUrl(html, "setVideoUrlHigh");
        // Returns true when at least one of the two stream URLs was found.
        return (TextUtils.isEmpty(lowQualityUrl) && TextUtils.isEmpty(highQualityUrl)) ? false : true;
    }

    private String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", 0);
            jSONObject.put("message", "");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("host", "XVideos");
            jSONObject2.put("duration", duration);
            jSONObject2.put("title", title);
            jSONObject2.put("thumbnail", thumbnail);
            JSONArray jSONArray = new JSONArray();
            // The low-quality entry comes first; each entry is added only when its URL exists, so
            // after a successful parse data holds one or two entries.
            if (!TextUtils.isEmpty(lowQualityUrl)) {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("url", lowQualityUrl);
                jSONObject3.put("format", "mp4");
                jSONObject3.put("type", "video");
                // Stream sizes are fixed per quality, 444 by 250 and 640 by 360, and are not read
                // from the page.
                jSONObject3.put("width", 444);
                jSONObject3.put("height", 250);
                jSONObject3.put("audio_url", "");
                jSONArray.put(jSONObject3);
            }
            if (!TextUtils.isEmpty(highQualityUrl)) {
                JSONObject jSONObject4 = new JSONObject();
                jSONObject4.put("url", highQualityUrl);
                jSONObject4.put("format", "mp4");
                jSONObject4.put("type", "video");
                jSONObject4.put("width", 640);
                jSONObject4.put("height", 360);
                jSONObject4.put("audio_url", "");
                jSONArray.put(jSONObject4);
            }
            jSONObject2.put("data", jSONArray);
            jSONObject.put("info", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    private static String extractOgProperty(String html, String property) {
        try {
            // The property gets an "og:" prefix; the content may contain quotes as long as they
            // are not followed by optional spaces and "/>", and the tag must close with "/>" on
            // the same line.
            Matcher matcher = Pattern.compile("<meta property=\"og:" + property + "\" content=\"(((?!\"\\s*/>).)+)\"\\s*/>", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractPlayerUrl(String html, String qualityMethod) {
        try {
            // Matches a call such as html5player.setVideoUrlLow('...') with a single-quoted
            // argument and returns that argument.
            Matcher matcher = Pattern.compile("html5player\\." + qualityMethod + "\\('([^']+)'\\)", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isXVideosUrl(String url) {
        try {
            // [^.]* followed by a dot requires a subdomain label before the domain, so a URL with
            // no subdomain does not match; the input is not lowercased.
            if (Pattern.compile("http(s)?://[^.]*\\.xvideos\\.com/video.+$").matcher(url).find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
