/*
 * Resolves an AOL video page URL into a JSON description of its downloadable renditions and hands
 * that JSON to an RxJava subscriber. onResult runs three mapping steps on an IO thread. The first
 * fetches the page, scrapes the og:image thumbnail into a field and builds a details-feed URL from
 * the 24-character video id. The second fetches that feed, and the third passes the body to
 * parseResponse. parseResponse reads the thumbnail field written by the first step, so the steps
 * must run in this order on one instance. isAolVideoUrl is a static check against the same URL
 * shape.
 */
package com.norvevex.premium.parser;

import android.util.Log;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

public class AOLParser implements UrlCallback {

    /**
     * Written by the first mapping step of onResult and read by parseResponse. It stays empty when
     * the page has no matching og:image tag. One instance holds only one value at a time.
     */
    private String thumbnailUrl = "";

    /**
     * parseResponse labels a rendition audio when its format is in this set and video otherwise,
     * so mp4 becomes video. Lookups are exact and case-sensitive.
     */
    public static final HashSet<String> audioFormats = new HashSet<String>() {{
        add("ogg");
        add("mp3");
        add("m4a");
        add("wma");
        add("audio/mp4");
        add("wma");
    }};

    private static String extractVideoId(String url) {
        try {
            String pattern = "^(aol-video)|(https?)://(www|m)\\.aol\\.com/video/(channel|playlist)/[^/]+/([0-9a-zA-Z]{24})/?$";
            Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(url);
            if (matcher.find() && matcher.groupCount() >= 5) {
                return matcher.group(5);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns "{}" when statusCode is not 200. A JSONException partway through returns whatever
     * was put so far, without code 0.
     */
    private String parseResponse(String body) {
        JSONObject temp = null;
        JSONObject object = new JSONObject();
        try {
            // Expects {"response":{"statusCode":...,"data":{...}}}. A missing response or
            // statusCode throws, and the method returns the empty object.
            JSONObject response = new JSONObject(body);
            response = response.getJSONObject("response");
            int code = response.getInt("statusCode");
            if (code == 200) {
                temp = response.getJSONObject("data");
            }
            if (temp == null) {
                return object.toString();
            }
            JSONObject info = new JSONObject();
            info.put("host", "AOL");
            info.put("duration", temp.getLong("duration"));
            info.put("title", temp.getString("title"));
            info.put("thumbnail", thumbnailUrl);

            JSONArray arr = temp.getJSONArray("renditions");
            JSONArray data = new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                String format = item.getString("format");
                // HLS playlists are skipped, so only direct file URLs are listed.
                if (format.equals("m3u8")) {
                    continue;
                }
                String url = item.getString("url");

                // The size comes from a _WIDTHxHEIGHT_ fragment in the URL. For example,
                // clip_1280x720_2000.mp4 gives width "1280" and height "720" as strings. With no
                // fragment, "".split("x") returns one empty element, so length is 1 and width and
                // height fall back to the number 0.
                String extractResolution = extractResolution(url);
                String[] resolution = extractResolution.split("x");
                JSONObject url_item = new JSONObject();
                url_item.put("url", url);
                url_item.put("format", format);
                url_item.put("type", audioFormats.contains(format) ? "audio" : "video");
                if (resolution.length >= 2) {
                    String width = resolution[0];
                    String height = resolution[1];
                    url_item.put("width", width);
                    url_item.put("height", height);
                } else {
                    url_item.put("width", 0);
                    url_item.put("height", 0);
                }
                // audio_url is left empty for every rendition entry.
                url_item.put("audio_url", "");

                data.put(url_item);
            }
            info.put("data", data);
            object.put("info", info);
            // code 0 is set only after the whole rendition list is built, so it marks a fully
            // parsed response.
            object.put("code", 0);
            object.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static String extractResolution(String url) {
        try {
            // Finds the first digits-x-digits run enclosed by underscores. It returns "" when
            // there is none, which parseResponse turns into a 0x0 size.
            String pattern = "_([0-9]+x[0-9]+)_";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(url);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * Despite its parameter name, this is given the fetched page HTML. It returns the content of
     * the first og:image meta tag written with double quotes and an optional space before />. It
     * returns "" otherwise, including for a null body, because Pattern.matcher throws inside the
     * try.
     */
    private static String extractThumbnail(String url) {
        try {
            String pattern = "<meta property=\"og:image\" content=\"([^\"]+)\"\\s?/>";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(url);
            if (matcher.find()
                    && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    public static boolean isAolVideoUrl(String url) {
        try {
            String pattern = "^(aol-video)|(https?)://((www)|m)\\.aol\\.com/video/(channel|playlist)/[^/]+/[0-9a-zA-Z]{24}/?$";
            Pattern p = Pattern.compile(pattern);
            // The input is trimmed and lowercased before matching, so case does not matter. A null
            // url throws inside the try and yields false.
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
        // The three maps run on an RxJava IO thread via subscribeOn. The subscriber receives the
        // JSON string on the Android main thread.
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String arg) {
                        // Trims the URL as isAolVideoUrl does; the id keeps its case. A
                        // null id is formatted into the details URL as the text "null".
                        String videoId = extractVideoId(arg.trim());
                        HttpClient client = HttpClient.getInstance();
                        // The page body is used only to scrape the thumbnail. This step's result
                        // is the details URL, not this body.
                        String body = client.getBody(arg, null);
                        thumbnailUrl = extractThumbnail(body);
                        Log.e("wxm", "Thumbnail: " + thumbnailUrl);

                        String detailUrl = String.format("https://feedapi.b2c.on.aol.com/v1.0/app/videos/aolon/%s/details", videoId);
                        return detailUrl;
                    }
                })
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
                        // A null details body emits null to the subscriber instead of JSON.
                        if (body != null) {
                            return parseResponse(body);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
