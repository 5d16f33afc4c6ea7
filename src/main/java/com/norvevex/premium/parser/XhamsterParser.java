/*
 * Loads a video page from the www host, pulls the JSON object assigned to window.initials in an
 * inline script, and turns its videoModel's mp4 sources into one stream entry per quality key.
 * onResult runs the fetch and both extraction steps on an I/O thread and delivers on the main
 * thread. Null is emitted when the body is empty or no JSON object is found. isXhamsterUrl
 * requires the whole trimmed, lowercased URL to fit the video page pattern.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class XhamsterParser implements UrlCallback {
    @Override
    public void onResult(String videoUrl, Subscriber<String> callback) {
        Observable.just(videoUrl).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // always load the page from the www host
                String pageUrl = s.replaceFirst("^http(s)?://(www\\.|m\\.)?xhamster\\.com/", "https://www.xhamster.com/");
                return HttpClient.getInstance().getBody(pageUrl, null);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String str) {
                if (!TextUtils.isEmpty(str)) {
                    String videoInfoJson = extractInitialsJson(str);
                    if (!TextUtils.isEmpty(videoInfoJson)) {
                        return buildJson(videoInfoJson);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public String extractInitialsJson(String body) {
        try {
            // The captured object runs from the first "{" up to the first "};", so it must end
            // there and sit on one line; the unescaped dot in "window.initials" matches any
            // character.
            Matcher matcher = Pattern.compile("window.initials\\s*=\\s*(\\{((?!\\};).)+\\});", Pattern.MULTILINE).matcher(body);
            if (matcher.find() && matcher.groupCount() >= 1) {
                // Every successful match logs the whole captured JSON at error level under the tag
                // "parser".
                Log.e("parser", matcher.group(1));
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String buildJson(String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            // getJSONObject, getLong and getString throw JSONException for a missing key; because
            // info, code and message are put only at the end, any such failure returns "{}".
            JSONObject jSONObject2 = new JSONObject(str).getJSONObject("videoModel");
            if (jSONObject2 == null) {
                return jSONObject.toString();
            }
            JSONObject videoInfo = jSONObject2;
            JSONObject jSONObject3 = videoInfo.getJSONObject("sources").getJSONObject("mp4");
            Iterator<String> keys = jSONObject3.keys();
            List<String> list = new ArrayList<>();
            while (keys.hasNext()) {
                list.add(keys.next());
            }
            // An empty mp4 object also yields "{}".
            if (list.size() <= 0) {
                return jSONObject.toString();
            }
            JSONObject jSONObject4 = new JSONObject();
            jSONObject4.put("host", "Xhamster");
            jSONObject4.put("duration", videoInfo.getLong("duration"));
            jSONObject4.put("title", videoInfo.getString("title"));
            jSONObject4.put("thumbnail", videoInfo.getString("thumbURL"));
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                String mp4 = jSONObject3.getString((String) list.get(i));
                // the quality key carries the height, e.g. "720p"
                int height = 0;
                try {
                    // A quality key with no digits leaves an empty string, parseInt throws, and
                    // the height stays 0.
                    height = Integer.parseInt(((String) list.get(i)).replaceAll("[^0-9]", ""));
                } catch (Exception e) {
                }
                JSONObject jSONObject5 = new JSONObject();
                jSONObject5.put("url", mp4);
                jSONObject5.put("format", "mp4");
                jSONObject5.put("type", "video");
                jSONObject5.put("width", 0);
                jSONObject5.put("height", height);
                jSONObject5.put("audio_url", "");
                jSONArray.put(jSONObject5);
            }
            jSONObject4.put("data", jSONArray);
            jSONObject.put("info", jSONObject4);
            // code and message are put only after info succeeds, so a partial result never carries
            // code 0.
            jSONObject.put("code", 0);
            jSONObject.put("message", "");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jSONObject.toString();
    }

    public static boolean isXhamsterUrl(String url) {
        try {
            // matches() requires the whole URL to fit: exactly one path segment after /videos/,
            // with an optional trailing slash.
            if (Pattern.compile("^http(s)?://(www\\.|m\\.)?xhamster\\.com/videos/[^/]+/?$").matcher(url.trim().toLowerCase()).matches()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
