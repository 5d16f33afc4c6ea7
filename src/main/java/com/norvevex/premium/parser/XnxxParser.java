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
 * Xnxx videos: the page's html5player.setVideoUrlLow/High calls give the two mp4 streams (sizes
 * fixed per quality, as for XVideos, which uses the same player), og: metas the rest.
 */
public class XnxxParser implements UrlCallback {

    public static boolean isXnxxUrl(String url) {
        try {
            return Pattern.compile("^https?://([^./]+\\.)?xnxx\\.com/video-[0-9a-z]+(/.*)?$").matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void addStream(JSONArray data, String url, int width, int height) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject item = new JSONObject();
        item.put("url", url);
        item.put("format", "mp4");
        item.put("type", "video");
        item.put("width", width);
        item.put("height", height);
        item.put("audio_url", "");
        data.put(item);
    }

    private String buildResult(String html) {
        JSONObject result = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            addStream(data, find(html, "html5player\\.setVideoUrlLow\\('([^']+)'\\)"), 320, 240);
            addStream(data, find(html, "html5player\\.setVideoUrlHigh\\('([^']+)'\\)"), 640, 360);
            if (data.length() > 0) {
                String duration = find(html, "<meta property=\"og:duration\" content=\"(\\d+)\"");
                JSONObject info = new JSONObject();
                info.put("host", "Xnxx");
                info.put("title", find(html, "<meta property=\"og:title\" content=\"([^\"]*)\""));
                info.put("thumbnail", find(html, "<meta property=\"og:image\" content=\"([^\"]*)\""));
                info.put("duration", TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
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
