/*
 * Fetches a video page, scrapes its fallback video link and meta tags with regular expressions,
 * and emits a JSON description of one stream to the caller's subscriber. onResult chains the
 * blocking HTTP fetch and buildJson on an RxJava I/O thread and delivers the result on the Android
 * main thread. buildJson relies on extractVideoLink for the stream and on extractMetaContent for
 * title, thumbnail and duration. isFunnyOrDieUrl is a static check that lets callers route
 * matching page URLs to this parser, and no state is kept between calls.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;
import com.norvevex.premium.common.AppUtils;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FunnyOrDieParser implements UrlCallback {
    @Override
    public void onResult(String videoUrl, Subscriber<String> callback) {
        // Because subscribeOn(Schedulers.io()) applies to the whole chain, the request and the
        // JSON building both run off the main thread, while observeOn moves onNext to the main
        // thread.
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
                // An empty or null body is emitted as a null onNext value rather than as onError,
                // so the subscriber must handle a null result.
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * When no fallback link is found, nothing is put and the result is the empty object "{}", with
     * no code or info keys.
     */
    private String buildJson(String html) {
        JSONObject jSONObject = new JSONObject();
        String videoUrl = extractVideoLink(html);
        if (!TextUtils.isEmpty(videoUrl)) {
            // the fallback link is protocol-relative
            videoUrl = "http:" + videoUrl;
            try {
                String title = extractMetaContent(html, "og:title");
                String thumb = extractMetaContent(html, "og:image");
                // duration stays 0 when the meta tag is missing, because extractMetaContent then
                // returns "" and Long.parseLong("") throws, which is swallowed.
                long duration = 0;
                try {
                    duration = Long.parseLong(extractMetaContent(html, "video:duration"));
                } catch (Exception e) {
                }
                String format = AppUtils.getFileSuffix(videoUrl);
                // The suffix helper's result is used only when it yields text; otherwise the
                // stream is labelled "mp4".
                if (TextUtils.isEmpty(format)) {
                    format = "mp4";
                }
                jSONObject.put("code", 0);
                jSONObject.put("message", "");
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("host", "Funnyordie");
                jSONObject2.put("duration", duration);
                jSONObject2.put("title", title);
                jSONObject2.put("thumbnail", thumb);
                JSONArray jSONArray = new JSONArray();
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("url", videoUrl);
                jSONObject3.put("format", format);
                jSONObject3.put("type", "video");
                // Width 0 and height 640 are fixed values and are not read from the page.
                jSONObject3.put("width", 0);
                jSONObject3.put("height", 640);
                jSONObject3.put("audio_url", "");
                jSONArray.put(jSONObject3);
                jSONObject2.put("data", jSONArray);
                jSONObject.put("info", jSONObject2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return jSONObject.toString();
    }

    private String extractVideoLink(String html) {
        try {
            // Matches only when the class attribute comes right before href with exactly this
            // spacing; group 1 is the href value up to the next quote.
            Matcher matcher = Pattern.compile("<a class=\"video-link-fallback\" href=\"([^\"]+)\"").matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String extractMetaContent(String html, String property) {
        try {
            // property is inserted into the pattern unescaped, and the content value must be
            // non-empty to match; a missing tag yields "".
            Matcher matcher = Pattern.compile("<meta property=\"" + property + "\" content=\"([^\"]+)\"", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isFunnyOrDieUrl(String url) {
        try {
            // The URL is trimmed and lowercased first, and it needs the www or m host and exactly
            // two path segments after /videos/, e.g. "/videos/abc123/some-title/" matches while
            // "/videos/abc123" does not.
            if (Pattern.compile("^http(s)?://((www)|m)\\.funnyordie\\.com/videos/[^/]+/[^/]+/?$").matcher(url.trim().toLowerCase()).find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
