package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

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
 * Vevo music videos (/watch/[artist/title/]ISRC): the watch page's JSON-LD VideoObject gives the
 * title, thumbnail, ISO 8601 duration and the mp4 URL.
 */
public class VevoParser implements UrlCallback {

    public static boolean isVevoUrl(String url) {
        try {
            return Pattern.compile("^https?://(www\\.)?vevo\\.com/watch/([^/]+/[^/]+/)?[0-9a-z]{12}/?([?#].*)?$").matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** "PT1H2M3S" gives 3723; parts may be missing. */
    private static long parseDuration(String text) {
        Matcher matcher = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(text);
        long seconds = 0;
        if (matcher.find()) {
            for (int i = 1; i <= 3; i++) {
                seconds = seconds * 60 + (matcher.group(i) == null ? 0 : Long.parseLong(matcher.group(i)));
            }
        }
        return seconds;
    }

    private String buildResult(String html) {
        JSONObject result = new JSONObject();
        try {
            Matcher matcher = Pattern.compile("<script type=\"application/ld\\+json\">(.+?)</script>", Pattern.DOTALL).matcher(html);
            while (matcher.find()) {
                JSONObject video = new JSONObject(matcher.group(1));
                String contentUrl = video.optString("contentUrl");
                if (!"VideoObject".equals(video.optString("@type")) || TextUtils.isEmpty(contentUrl)) {
                    continue;
                }
                Object thumbnail = video.opt("thumbnailUrl");
                if (thumbnail instanceof JSONArray) {
                    thumbnail = ((JSONArray) thumbnail).opt(0);
                }
                JSONObject item = new JSONObject();
                item.put("url", contentUrl);
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", video.optInt("width"));
                item.put("height", video.optInt("height"));
                item.put("audio_url", "");
                JSONObject info = new JSONObject();
                info.put("host", "Vevo");
                info.put("title", video.getString("name"));
                info.put("thumbnail", thumbnail == null ? "" : thumbnail.toString());
                info.put("duration", parseDuration(video.optString("duration")));
                info.put("data", new JSONArray().put(item));
                result.put("info", info);
                result.put("code", 0);
                result.put("message", "");
                break;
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
                return HttpClient.getInstance().getBody(s.trim(), null);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String html) {
                return TextUtils.isEmpty(html) ? null : buildResult(html);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
