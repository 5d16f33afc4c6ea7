package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * SonyLIV episodes and movies (/details/<kind>/<id>/...), played through Brightcove as on
 * TvfPlayParser: the page's player tag names the account, player and video id, the player script
 * gives the policy key, and the playback API lists the sources; those with a height are listed.
 */
public class SonyLivParser implements UrlCallback {
    private static final Pattern VIDEO_URL = Pattern.compile("^https?://(www\\.)?sonyliv\\.com/details/[^/]+/(\\d+)");

    public static boolean isSonyLivUrl(String url) {
        try {
            return VIDEO_URL.matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String find(String text, String regex, String defValue) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : defValue;
    }

    /** Reads the page's Brightcove tag and returns the playback API's reply, or null. */
    private String fetchPlayback(String url, String html) {
        Matcher id = VIDEO_URL.matcher(url.trim());
        String account = find(html, "data-account=\"(\\d+)\"", "");
        String player = find(html, "data-player=\"([^\"]+)\"", "default");
        String videoId = find(html, "data-video-id=\"(\\d+)\"", id.find() ? id.group(2) : "");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(videoId)) {
            return null;
        }
        String script = HttpClient.getInstance().getBody(String.format("https://players.brightcove.net/%s/%s_default/index.min.js", account, player), null);
        String policyKey = TextUtils.isEmpty(script) ? "" : find(script, "policyKey:\"([^\"]+)\"", "");
        if (TextUtils.isEmpty(policyKey)) {
            return null;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json;pk=" + policyKey);
        return HttpClient.getInstance().getBody(String.format("https://edge.api.brightcove.com/playback/v1/accounts/%s/videos/%s", account, videoId), headers);
    }

    private String buildResult(String playback) {
        JSONObject result = new JSONObject();
        try {
            JSONObject json = new JSONObject(playback);
            JSONArray sources = json.getJSONArray("sources");
            JSONArray data = new JSONArray();
            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                if (!source.has("height") || TextUtils.isEmpty(source.optString("src"))) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("url", source.getString("src"));
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", source.optInt("width"));
                item.put("height", source.getInt("height"));
                item.put("audio_url", "");
                data.put(item);
            }
            if (data.length() > 0) {
                JSONObject info = new JSONObject();
                info.put("host", "SonyLiv");
                info.put("title", json.getString("name"));
                info.put("thumbnail", json.optString("thumbnail"));
                // Brightcove gives milliseconds.
                info.put("duration", json.optLong("duration") / 1000);
                info.put("data", data);
                result.put("info", info);
                result.put("code", 0);
                result.put("message", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void onResult(final String url, Subscriber<String> subscriber) {
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String html = HttpClient.getInstance().getBody(s.trim(), null);
                return TextUtils.isEmpty(html) ? null : fetchPlayback(s, html);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String playback) {
                return TextUtils.isEmpty(playback) ? null : buildResult(playback);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
