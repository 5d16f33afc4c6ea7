/*
 * Turns a TED talk page into a JSON description of its downloadable audio and video files.
 * onResult fetches the page on the io scheduler, extractInitialData takes the text after the
 * "__INITIAL_DATA__" key, and buildTedResult parses that text into an object. The object holds
 * code, message and an info block with host, title, thumbnail, duration and a data list of
 * streams. The JSON text, or null when nothing was extracted, reaches the caller's subscriber on
 * the Android main thread. isTedUrl is a static URL test that nothing in this class calls.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TedParser implements UrlCallback {

    private String extractInitialData(String content) {
        try {
            // MULTILINE makes $ stop at the end of the line that holds the key, and the greedy .+
            // runs up to there, so the whole JSON value has to sit on that one line. If the page
            // body is null, matcher() throws and the catch leads to an empty string.
            Matcher matcher = Pattern.compile("\"__INITIAL_DATA__\"\\s*:\\s*(.+)$", Pattern.MULTILINE).matcher(content);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means no data was found; the second step of onResult turns it into a
        // null result.
        return "";
    }

    private String buildTedResult(String text) {
        // A JSONException stops the work and returns whatever temp already holds. That is "{}"
        // when the talks array, a download key, title, hero or duration is missing, and code and
        // message without info when a later read fails.
        JSONObject temp = new JSONObject();
        try {
            JSONObject json = new JSONObject(text);
            JSONArray talks = json.getJSONArray("talks");
            // Only the first talk in the array is used.
            JSONObject talkJson = talks.getJSONObject(0);

            // getString and getJSONObject throw when a key is absent, so all three download keys
            // must be present even when only one of them holds anything.
            JSONObject downloadsJson = talkJson.getJSONObject("downloads");
            String audioDownload = downloadsJson.getString("audioDownload");
            JSONObject nativeDownloads = downloadsJson.getJSONObject("nativeDownloads");
            JSONObject subtitledDownloads = downloadsJson.getJSONObject("subtitledDownloads");
            // At least one source must be non-empty; otherwise nothing is added and the method
            // returns "{}".
            if ((!TextUtils.isEmpty(audioDownload))
                    || (nativeDownloads != null && nativeDownloads.length() > 0)
                    || (subtitledDownloads != null && subtitledDownloads.length() > 0)) {
                String title = talkJson.getString("title");
                String hero = talkJson.getString("hero");

                long duration = talkJson.getLong("duration");

                temp.put("code", 0);
                temp.put("message", "");

                JSONObject info = new JSONObject();
                info.put("host", "Ted");
                info.put("title", title);
                info.put("thumbnail", hero);
                info.put("duration", duration);

                JSONArray data = new JSONArray();
                if (!TextUtils.isEmpty(audioDownload)) {
                    JSONObject object = new JSONObject();
                    object.put("url", audioDownload);
                    object.put("format", "mp3");
                    object.put("type", "audio");
                    object.put("width", 0);
                    object.put("height", 0);//音频没有高度和宽度
                    object.put("audio_url", "");
                    data.put(object);
                }

                // The low, medium and high native files get fixed heights of 180, 240 and 480,
                // with width left at 0, and are added in that order when present.
                if (nativeDownloads != null && nativeDownloads.length() > 0) {
                    if (nativeDownloads.has("low")) {
                        JSONObject object = new JSONObject();
                        String url = nativeDownloads.getString("low");
                        object.put("url", url);
                        object.put("format", "mp4");
                        object.put("type", "video");
                        object.put("width", 0);
                        object.put("height", 180);
                        object.put("audio_url", "");
                        data.put(object);
                    }

                    if (nativeDownloads.has("medium")) {
                        JSONObject object = new JSONObject();
                        String url = nativeDownloads.getString("medium");
                        object.put("url", url);
                        object.put("format", "mp4");
                        object.put("type", "video");
                        object.put("width", 0);
                        object.put("height", 240);
                        object.put("audio_url", "");
                        data.put(object);
                    }

                    if (nativeDownloads.has("high")) {
                        JSONObject object = new JSONObject();
                        String url = nativeDownloads.getString("high");
                        object.put("url", url);
                        object.put("format", "mp4");
                        object.put("type", "video");
                        object.put("width", 0);
                        object.put("height", 480);
                        object.put("audio_url", "");
                        data.put(object);
                    }
                }

                if (subtitledDownloads != null && subtitledDownloads.length() > 0) {
                    // The device language joins English and Spanish as the subtitle languages to
                    // offer; an empty language code falls back to "en".
                    String language = Locale.getDefault().getLanguage();
                    if (TextUtils.isEmpty(language)) {
                        language = "en";
                    } else {
                        language = language.toLowerCase();
                    }

                    // The set drops duplicates: a French device gives {en, es, fr}, an English one
                    // only {en, es}. HashSet order is not defined, so the order of subtitled
                    // entries in data can vary.
                    Set<String> languages = new HashSet<>();
                    languages.add("en");
                    languages.add("es");
                    languages.add(language);

                    for (String lang: languages) {
                        // Languages with no subtitled files for this talk are skipped.
                        if (!subtitledDownloads.has(lang)) {
                            continue;
                        }
                        JSONObject subJson = subtitledDownloads.getJSONObject(lang);
                        if (subJson == null) {
                            continue;
                        }
                        // Uses the same height table as the native files; each entry also gets a
                        // msg label such as "Subtitle-EN" naming its language.
                        if (subJson.has("low")) {
                            JSONObject object = new JSONObject();
                            String url = subJson.getString("low");
                            object.put("url", url);
                            object.put("format", "mp4");
                            object.put("type", "video");
                            object.put("width", 0);
                            object.put("height", 180);
                            object.put("audio_url", "");
                            object.put("msg", "Subtitle-" + lang.toUpperCase());
                            data.put(object);
                        }

                        if (subJson.has("medium")) {
                            JSONObject object = new JSONObject();
                            String url = subJson.getString("medium");
                            object.put("url", url);
                            object.put("format", "mp4");
                            object.put("type", "video");
                            object.put("width", 0);
                            object.put("height", 240);
                            object.put("audio_url", "");
                            object.put("msg", "Subtitle-" + lang.toUpperCase());
                            data.put(object);
                        }

                        if (subJson.has("high")) {
                            JSONObject object = new JSONObject();
                            String url = subJson.getString("high");
                            object.put("url", url);
                            object.put("format", "mp4");
                            object.put("type", "video");
                            object.put("width", 0);
                            object.put("height", 480);
                            object.put("audio_url", "");
                            object.put("msg", "Subtitle-" + lang.toUpperCase());
                            data.put(object);
                        }
                    }
                }

                info.put("data", data);

                temp.put("info", info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is "{}" when no source was found.
        return temp.toString();
    }


    public static boolean isTedUrl(String url) {
        boolean result = false;

        try {
            Pattern pattern = Pattern.compile("^https?://www\\.ted\\.com/talks/.+");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onResult(final String url, final rx.Subscriber<String> callback) {
        // subscribeOn runs both steps on the io scheduler, and results are delivered on the main
        // thread. An empty initial-data string becomes null and goes to the subscriber's onNext,
        // not onError.
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                String content = HttpClient.getInstance().getBody(url, null);
                String initData = extractInitialData(content);
                return initData;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String initData) {
                if (!TextUtils.isEmpty(initData)) {
                    return buildTedResult(initData);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);

    }

}
