package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.Iterator;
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
 * Dailymotion videos: the player's metadata for the video id lists its qualities; each mp4 quality
 * (keyed by its height, e.g. "720") becomes one video entry.
 */
public class DailymotionParser implements UrlCallback {
    private static final Pattern VIDEO_URL = Pattern.compile("^https?://(www\\.|touch\\.)?dailymotion\\.com/(embed/)?video/([0-9a-zA-Z]+)");

    public static boolean isDailymotionUrl(String url) {
        try {
            return VIDEO_URL.matcher(url.trim()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String buildResult(String metadata) {
        JSONObject result = new JSONObject();
        try {
            JSONObject json = new JSONObject(metadata);
            JSONObject qualities = json.getJSONObject("qualities");
            JSONArray data = new JSONArray();
            for (Iterator<String> keys = qualities.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray streams = qualities.getJSONArray(key);
                for (int i = 0; key.matches("\\d+") && i < streams.length(); i++) {
                    JSONObject stream = streams.getJSONObject(i);
                    if (!"video/mp4".equals(stream.optString("type"))) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("url", stream.getString("url"));
                    item.put("format", "mp4");
                    item.put("type", "video");
                    item.put("width", 0);
                    item.put("height", Integer.parseInt(key));
                    item.put("audio_url", "");
                    data.put(item);
                }
            }
            if (data.length() > 0) {
                JSONObject info = new JSONObject();
                info.put("host", "Dailymotion");
                info.put("title", json.getString("title"));
                info.put("thumbnail", json.optString("poster_url"));
                info.put("duration", json.optLong("duration"));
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
    public void onResult(String url, Subscriber<String> subscriber) {
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                Matcher matcher = VIDEO_URL.matcher(s.trim());
                if (!matcher.find()) {
                    return null;
                }
                return HttpClient.getInstance().getBody("https://www.dailymotion.com/player/metadata/video/" + matcher.group(3), null);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return TextUtils.isEmpty(s) ? null : buildResult(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
