package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * SoundCloud tracks: the API resolves the page URL to the track, and each of its transcodings
 * (progressive mp3 or HLS) is asked for its stream URL. The API takes the client id that
 * SettingsInitializer sets from the remote settings ("sc").
 */
public class SoundCloudParser implements UrlCallback {
    public static String clientId = "";

    private static final String API = "https://api-v2.soundcloud.com";

    public static boolean isSoundCloudUrl(String url) {
        try {
            // A track page: /<user>/<track>, with no further segment (sets and likes are lists).
            return Pattern.compile("^https?://(www\\.|m\\.)?soundcloud\\.com/[^/?#]+/[^/?#]+/?([?#].*)?$").matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String buildResult(String trackJson) {
        JSONObject result = new JSONObject();
        try {
            JSONObject track = new JSONObject(trackJson);
            JSONArray transcodings = track.getJSONObject("media").getJSONArray("transcodings");
            JSONArray data = new JSONArray();
            for (int i = 0; i < transcodings.length(); i++) {
                JSONObject transcoding = transcodings.getJSONObject(i);
                String body = HttpClient.getInstance().getBody(transcoding.getString("url") + "?client_id=" + clientId, null);
                String url = TextUtils.isEmpty(body) ? "" : new JSONObject(body).optString("url");
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("url", url);
                item.put("format", "mp3");
                item.put("type", "audio");
                item.put("width", 0);
                item.put("height", 0);
                item.put("audio_url", "");
                data.put(item);
            }
            if (data.length() > 0) {
                JSONObject info = new JSONObject();
                info.put("host", "SoundCloud");
                info.put("title", track.getString("title"));
                info.put("thumbnail", track.optString("artwork_url"));
                // The API gives milliseconds.
                info.put("duration", track.optLong("duration") / 1000);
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
                try {
                    return HttpClient.getInstance().getBody(API + "/resolve?url=" + URLEncoder.encode(s.trim(), "UTF-8") + "&client_id=" + clientId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return TextUtils.isEmpty(s) ? null : buildResult(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
