package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * IMDb videos (vi<digits>): the video player page's IMDbReactInitialState holds the video's
 * metadata; each mp4 encoding (definition such as "480p") becomes a video entry.
 */
public class ImdbParser implements UrlCallback {
    private static final Pattern VIDEO_URL = Pattern.compile("^https?://(www\\.|m\\.)?imdb\\.com/(.+/)?(vi\\d+)", Pattern.CASE_INSENSITIVE);

    public static boolean isImdbUrl(String url) {
        try {
            return VIDEO_URL.matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** "2:05" gives 125, "1:02:05" 3725, a plain number is taken as seconds. */
    private static long parseDuration(String text) {
        long seconds = 0;
        for (String part : text.split(":")) {
            seconds = seconds * 60 + (part.trim().matches("\\d+") ? Long.parseLong(part.trim()) : 0);
        }
        return seconds;
    }

    private String buildResult(String html, String videoId) {
        JSONObject result = new JSONObject();
        try {
            int start = html.indexOf("IMDbReactInitialState.push(");
            if (start < 0) {
                return result.toString();
            }
            JSONObject state = (JSONObject) new JSONTokener(html.substring(html.indexOf('{', start))).nextValue();
            JSONObject video = state.getJSONObject("videos").getJSONObject("videoMetadata").getJSONObject(videoId);
            JSONArray encodings = video.getJSONArray("encodings");
            JSONArray data = new JSONArray();
            for (int i = 0; i < encodings.length(); i++) {
                JSONObject encoding = encodings.getJSONObject(i);
                if (!"video/mp4".equals(encoding.optString("mimeType"))) {
                    continue;
                }
                Matcher height = Pattern.compile("(\\d+)p").matcher(encoding.optString("definition"));
                JSONObject item = new JSONObject();
                item.put("url", encoding.getString("videoUrl"));
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", 0);
                item.put("height", height.find() ? Integer.parseInt(height.group(1)) : 0);
                item.put("audio_url", "");
                data.put(item);
            }
            if (data.length() > 0) {
                JSONObject slate = video.optJSONObject("slate");
                JSONObject info = new JSONObject();
                info.put("host", "IMDb");
                info.put("title", video.getString("title"));
                info.put("thumbnail", slate == null ? "" : slate.optString("url"));
                info.put("duration", parseDuration(video.optString("duration")));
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
        final Matcher matcher = VIDEO_URL.matcher(url.trim());
        final String videoId = matcher.find() ? matcher.group(3) : "";
        Observable.just(videoId).map(new Func1<String, String>() {
            @Override
            public String call(String id) {
                return TextUtils.isEmpty(id) ? null : HttpClient.getInstance().getBody("https://www.imdb.com/videoplayer/" + id, null);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String html) {
                return TextUtils.isEmpty(html) ? null : buildResult(html, videoId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
