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
 * vid.me videos (vid.me/<code>, the form BrowserActivity offers): the page's og:video metas give
 * the mp4 and its size, video:duration the length.
 */
public class VidmeParser implements UrlCallback {

    public static boolean isVidmeUrl(String url) {
        try {
            return Pattern.compile("^https?://(www\\.|m\\.)?vid\\.me/[^/]+/?$").matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String meta(String html, String property) {
        Matcher matcher = Pattern.compile("<meta property=\"" + property + "\" content=\"([^\"]*)\"").matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static int number(String text) {
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

    private String buildResult(String html) {
        JSONObject result = new JSONObject();
        try {
            String videoUrl = meta(html, "og:video:secure_url");
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = meta(html, "og:video:url");
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                JSONObject item = new JSONObject();
                item.put("url", videoUrl);
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", number(meta(html, "og:video:width")));
                item.put("height", number(meta(html, "og:video:height")));
                item.put("audio_url", "");
                JSONObject info = new JSONObject();
                info.put("host", "Vidme");
                info.put("title", meta(html, "og:title"));
                info.put("thumbnail", meta(html, "og:image"));
                info.put("duration", number(meta(html, "video:duration")));
                info.put("data", new JSONArray().put(item));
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
