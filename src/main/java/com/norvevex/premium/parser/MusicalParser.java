/*
 * Fetches a short-video share page and builds a one-item JSON result from its Open Graph meta tags
 * and its title element. onResult downloads the body on an I/O thread and, when it is non-empty,
 * passes it to buildResult, which reads the video URL, thumbnail, title and height through
 * extractMetaContent and extractTitle. The string reaches the subscriber on the main thread. The
 * result is "{}" unless a video URL was found.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理https://m.musical.ly/视频分享地址
 *
 */
public class MusicalParser implements UrlCallback {

    private String buildResult(String s) {
        JSONObject result = new JSONObject();

        try {
            String videoUrl = extractVideoUrl(s);
            String thumbnail = extractThumbnail(s);
            String title = extractTitle(s);
            String height = extractHeight(s);

            // Only the video URL decides success; missing thumbnail, title or height just leave ""
            // in their fields.
            if (!TextUtils.isEmpty(videoUrl)) {
                result.put("code", 0);
                result.put("message", "");
                JSONObject info = new JSONObject();
                info.put("host", "Musical");
                info.put("duration", 0);
                info.put("title", title);
                info.put("thumbnail", thumbnail);
                JSONArray medias = new JSONArray();

                JSONObject item = new JSONObject();
                item.put("url", videoUrl);
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", 0);
                // The meta tag's text as found, possibly "", not a parsed number.
                item.put("height", height);
                item.put("audio_url", "");
                medias.put(item);

                info.put("data", medias);
                result.put("info", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * extract meta content from html
     *
     * @param name meta property
     */
    private static String extractMetaContent(String html, String name) {
        String result = "";
        try {
            // The tag must read exactly `<meta property="NAME" content="...">`, with no
            // self-closing slash and no extra attributes; the first matching tag wins and "" is
            // returned when none matches.
            String regex = "<meta property=\"" + name + "\" content=\"([^\"]+)\">";
            Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    result = matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract thumbnail url
     */
    public static String extractThumbnail(String html) {
        return extractMetaContent(html, "og:image");
    }

    /**
     * extract title
     */
    public static String extractTitle(String html) {
        String result = "";
        try {
            // <title>((?:(?!</title>).)+)</title>
            Pattern pattern = Pattern.compile("<title>((?:(?!</title>).)+)</title>", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    result = matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract height
     */
    public static String extractHeight(String html) {
        //#og:video:height
        return extractMetaContent(html, "og:video:height");
    }

    /**
     * extract video url
     */
    public static String extractVideoUrl(String html) {
        //#og:video:secure_url
        String url = extractMetaContent(html, "og:video:secure_url");
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "https:" + url;
        }
        return url;
    }

    /**
     * check musical url
     */
    public static boolean isMusicalUrl(String url) {
        boolean result = false;
        try {
            // http(s)://m.musical.ly/xxxxxx/xxxxx
            Pattern pattern = Pattern.compile("^(https?://)?([^.]+\\.)?musical\\.ly/((v/.+html.*)|([^/]+/))$");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            result = matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return HttpClient.getInstance().getBody(s,null);
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            // buildResult always returns a string, "{}" at least, so only an empty
                            // body leads to null for the subscriber.
                            return buildResult(s);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
