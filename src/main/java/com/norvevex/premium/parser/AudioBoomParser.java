/*
 * Turns an audioboom.com post URL into a single-entry JSON result for a downloadable audio file
 * and delivers it to an RxJava subscriber. onResult fetches the post page on an IO thread. When
 * the body is non-empty, buildResult scrapes four single-quoted meta tags from the HTML: og:audio
 * for the file URL, og:image, og:audio:title and a duration property. The class has no instance
 * fields, so nothing is carried between calls.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

public class AudioBoomParser implements UrlCallback {

    /**
     * Each extract method here follows the same shape. It finds the first meta tag whose
     * single-quoted content attribute comes before the named property and returns that content, or
     * "" when the tag is absent or the body is null. The content may not contain quote characters,
     * and attribute order and quoting must match exactly.
     */
    private String extractDuration(String body) {
        String duration = "";
        try {
            // buildResult parses this value as a float and truncates it, so "125.7" gives 125.
            String pattern = "<meta content='([^'\"]+)' property='weibo:audio:duration'>";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            if (matcher.find() && matcher.groupCount() >= 1) {
                duration = matcher.group(1);
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    private String extractImage(String body) {
        String img = "";
        try {
            String pattern = "<meta content='([^'\"]+)' property='og:image'>";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            if (matcher.find() && matcher.groupCount() >= 1) {
                img = matcher.group(1);
                return img;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    private String extractTitle(String body) {
        String title = "";
        try {
            String pattern = "<meta content='([^'\"]+)' property='og:audio:title'>";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            if (matcher.find() && matcher.groupCount() >= 1) {
                title = matcher.group(1);
                return title;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    private String extractAudioUrl(String body) {
        String audioUrl = "";
        try {
            String pattern = "<meta content='([^'\"]+)' property='og:audio'>";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            if (matcher.find() && matcher.groupCount() >= 1) {
                audioUrl = matcher.group(1);
                return audioUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioUrl;
    }

    public static boolean isAudioBoomUrl(String url) {
        try {
            String pattern = "^https?://audioboom\\.com/posts/[^/]+$";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        // The fetch and the build run on an RxJava IO thread, and the result is delivered on the
        // Android main thread.
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String arg) {
                        HttpClient client = HttpClient.getInstance();
                        String body = client.getBody(arg, null);
                        return body;
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String body) {
                        // An empty or null page emits null to the subscriber rather than a JSON
                        // object.
                        if (!TextUtils.isEmpty(body)) {
                            return buildResult(body);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Without an og:audio URL, the result is "{}" with no code. With one, it carries code 0 and
     * exactly one audio entry.
     */
    private String buildResult(String body) {
        JSONObject object = new JSONObject();
        try {
            String url = extractAudioUrl(body);
            String durationStr = extractDuration(body);
            String img = extractImage(body);
            String title = extractTitle(body);
            if (!TextUtils.isEmpty(url)) {
                object.put("code", 0);
                object.put("message", "");

                JSONObject info = new JSONObject();
                info.put("host", "AudioBoom");
                info.put("title", title);
                info.put("thumbnail", img);
                long duration = 0;
                // A missing or non-numeric duration leaves 0. A float value is truncated toward
                // zero, so "59.9" becomes 59.
                try {
                    duration = (long) Float.parseFloat(durationStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.put("duration", duration);

                JSONArray data = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("url", url);
                // The format is fixed to mp3 for every post, and the size is left at 0x0.
                item.put("format", "mp3");
                item.put("type", "audio");
                item.put("width", 0);
                item.put("height", 0);
                item.put("audio_url", "");
                data.put(item);

                info.put("data", data);

                object.put("info", info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
