/*
 * Fetches a Thumbzilla video page, cuts the 'videoVars' object out of its script and converts its
 * mediaDefinitions into the result JSON. That JSON holds code, message and an info block with
 * host, title, thumbnail, duration and a data list of streams. onResult runs both steps on the io
 * scheduler and delivers on the main thread. An empty page or an empty extraction reaches the
 * subscriber as null.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThumbzillaParser implements UrlCallback {

    private String buildThumbzillaResult(String videoVars) {
        // Returns "{}" when the array is missing or empty or any required field fails to read,
        // because code and info are put into temp only after every definition has been converted.
        JSONObject temp = new JSONObject();
        try {
            JSONObject json = new JSONObject(videoVars);

            JSONArray mediaDefinitions = json.getJSONArray("mediaDefinitions");
            if (mediaDefinitions == null || mediaDefinitions.length() <= 0) {
                return temp.toString();
            }

            String title = json.getString("video_title");

            String imageUrl = json.getString("image_url");

            long duration = json.getLong("video_duration");

            JSONObject info = new JSONObject();
            info.put("host", "Thumbzilla");
            info.put("duration", duration);
            info.put("title", title);
            info.put("thumbnail", imageUrl);

            JSONArray data = new JSONArray();
            // Each definition becomes one video entry whose height is its integer quality value. A
            // single definition lacking format, videoUrl or quality aborts the whole result.
            for (int i = 0; i < mediaDefinitions.length(); i++) {
                JSONObject mediaDefinition = mediaDefinitions.getJSONObject(i);

                String format = mediaDefinition.getString("format");
                JSONObject json2 = new JSONObject();
                json2.put("url", mediaDefinition.getString("videoUrl"));
                // An empty format string falls back to mp4.
                if (TextUtils.isEmpty(format)) {
                    json2.put("format", "mp4");
                } else {
                    json2.put("format", format);
                }
                json2.put("type", "video");
                json2.put("width", 0);
                json2.put("height", mediaDefinition.getInt("quality"));
                json2.put("audio_url", "");
                data.put(json2);
            }

            info.put("data", data);

            temp.put("info", info);
            temp.put("code", 0);
            temp.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp.toString();
    }

    public static String extractVideoVars(String content) {
        // Line breaks are removed so the regex, whose dot does not match newlines, can span an
        // object written across several lines.
        String temp = content.replaceAll("\r", "").replaceAll("\n", "");
        try {
            // The capture starts at the opening brace after 'videoVars' : and ends at the first
            // closing brace that is followed by a comma and 'embedSWF', keeping only the object
            // literal.
            Matcher matcher = Pattern.compile("'videoVars' : (\\{((?!\\},\\s*'embedSWF').)+\\})").matcher(temp);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isThumbzillaUrl(String url) {
        boolean result = false;
        try {
            Pattern pattern = Pattern.compile("^http(s)?://(www\\.)?thumbzilla\\.com/video/[^/]+/[^/]+/?$");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            if (matcher.matches()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onResult(final String url, final rx.Subscriber<String> callback) {
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                String content = HttpClient.getInstance().getBody(url, null);
                // An empty or null body skips extraction and passes null on.
                if (!TextUtils.isEmpty(content)) {
                    return extractVideoVars(content);
                }
                return null;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String videoVars) {
                if (!TextUtils.isEmpty(videoVars)) {
                    return buildThumbzillaResult(videoVars);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
