package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.HashSet;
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
 * Sky-movies download pages (/download/...html): each link to a video file on the page becomes a
 * video entry, its format taken from the file's extension and its height from "<n>p" in the link.
 */
public class SkyMoviesParser implements UrlCallback {

    public static boolean isSkyMoviesUrl(String url) {
        try {
            return Pattern.compile("^https?://(www\\.)?sky-movies\\.[a-z]+/(file)?download/.+\\.html?$").matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String buildResult(String html) {
        JSONObject result = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            HashSet<String> seen = new HashSet<>();
            Matcher link = Pattern.compile("<a [^>]*href=\"(https?://[^\"]+\\.(mp4|mkv|3gp|avi))\"", Pattern.CASE_INSENSITIVE).matcher(html);
            while (link.find()) {
                if (!seen.add(link.group(1))) {
                    continue;
                }
                Matcher height = Pattern.compile("(\\d{3,4})p").matcher(link.group(1));
                JSONObject item = new JSONObject();
                item.put("url", link.group(1));
                item.put("format", link.group(2).toLowerCase());
                item.put("type", "video");
                item.put("width", 0);
                item.put("height", height.find() ? Integer.parseInt(height.group(1)) : 0);
                item.put("audio_url", "");
                data.put(item);
            }
            if (data.length() > 0) {
                Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(html);
                Matcher thumbnail = Pattern.compile("<meta property=\"og:image\" content=\"([^\"]*)\"").matcher(html);
                JSONObject info = new JSONObject();
                info.put("host", "SkyMovies");
                info.put("title", title.find() ? title.group(1).trim() : "");
                info.put("thumbnail", thumbnail.find() ? thumbnail.group(1) : "");
                info.put("duration", 0);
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
