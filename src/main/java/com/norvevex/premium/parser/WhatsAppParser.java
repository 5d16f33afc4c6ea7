/*
 * Fetches a download page, scrapes its download link, thumbnail and title, prefixes both links
 * with the site root and emits one mp4 entry in the shared JSON shape. onResult runs the fetch and
 * buildJson on an I/O thread and delivers on the main thread, and an empty body emits null.
 * buildJson calls the three static extractors and builds the JSON. isFunnyMp4Url matches the page
 * URLs this parser expects; unlike the other parsers' URL checks it neither trims nor lowercases
 * its input.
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

public class WhatsAppParser implements UrlCallback {
    @Override
    public void onResult(String videoUrl, Subscriber<String> callback) {
        Observable.just(videoUrl).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return HttpClient.getInstance().getBody(s, null);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String str) {
                if (!TextUtils.isEmpty(str)) {
                    return buildJson(str);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * Returns "{}" when no download link is found; duration, width and height are always 0 and the
     * format is always "mp4", whatever the file is.
     */
    private String buildJson(String html) {
        JSONObject jSONObject = new JSONObject();
        try {
            String videoUrl = extractDownloadUrl(html);
            if (!TextUtils.isEmpty(videoUrl)) {
                // the page links are relative to the site root
                videoUrl = "https://funnymp4.net" + videoUrl;
                String thumbnail = extractThumbnailUrl(html);
                String title = extractTitle(html);
                // The prefix is added only when an image was found, so a missing thumbnail stays
                // "" instead of becoming the bare site root.
                if (!TextUtils.isEmpty(thumbnail)) {
                    thumbnail = "https://funnymp4.net" + thumbnail;
                }
                jSONObject.put("code", 0);
                jSONObject.put("message", "");
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("host", "WhatsApp");
                jSONObject2.put("duration", 0);
                jSONObject2.put("title", title);
                jSONObject2.put("thumbnail", thumbnail);
                JSONArray jSONArray = new JSONArray();
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("url", videoUrl);
                jSONObject3.put("format", "mp4");
                jSONObject3.put("type", "video");
                jSONObject3.put("width", 0);
                jSONObject3.put("height", 0);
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

    private static String extractDownloadUrl(String html) {
        try {
            // The tempered group consumes the attributes between the class and the first href one
            // character at a time, so group 1 holds only the last such character and group 2 holds
            // the link; all of it must sit on one line.
            Matcher matcher = Pattern.compile("<a class=\"dwnLink\"((?!href=).)+href=\"([^\"]+)\"", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 2) {
                return matcher.group(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractThumbnailUrl(String html) {
        try {
            // Same approach as extractDownloadUrl, applied to the src of the first image with this
            // class.
            Matcher matcher = Pattern.compile("<img class=\"absmiddle\"((?!src=).)+src=\"([^\"]+)\"", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 2) {
                return matcher.group(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractTitle(String html) {
        try {
            // Group 1 stops at the first hyphen and is not trimmed, so "<title>Cat Video -
            // Site</title>" gives "Cat Video " with its trailing space.
            Matcher matcher = Pattern.compile("<title>([^-]+).*</title>", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isFunnyMp4Url(String url) {
        try {
            // The pattern has no start anchor and is applied with find, so it matches anywhere in
            // the URL.
            return Pattern.compile("http(s)?://(www\\.)?funnymp4\\.net/download/\\d+/[^/]+/?$").matcher(url).find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
