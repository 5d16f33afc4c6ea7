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
 * YouPorn videos (/watch/<id>/...): the player's mediaDefinition array lists the streams
 * (videoUrl, quality, format); the mp4 ones become video entries, og: metas give the rest.
 */
public class YouPornParser implements UrlCallback {

    public static boolean isYoupornUrl(String url) {
        try {
            return Pattern.compile("^https?://([^./]+\\.)?youporn\\.com/watch/\\d+").matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }

    private String buildResult(String html) {
        JSONObject result = new JSONObject();
        try {
            int start = html.indexOf("mediaDefinition");
            if (start < 0) {
                return result.toString();
            }
            JSONArray media = (JSONArray) new JSONTokener(html.substring(html.indexOf('[', start))).nextValue();
            JSONArray data = new JSONArray();
            for (int i = 0; i < media.length(); i++) {
                JSONObject stream = media.getJSONObject(i);
                String videoUrl = stream.optString("videoUrl");
                if (TextUtils.isEmpty(videoUrl) || !"mp4".equals(stream.optString("format", "mp4"))) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("url", videoUrl);
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", 0);
                item.put("height", stream.optInt("quality"));
                item.put("audio_url", "");
                data.put(item);
            }
            if (data.length() > 0) {
                String duration = find(html, "<meta property=\"video:duration\" content=\"(\\d+)\"");
                JSONObject info = new JSONObject();
                info.put("host", "YouPorn");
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
