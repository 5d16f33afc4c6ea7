/*
 * Turns a TikTok page into the result JSON with a single mp4 entry. onResult fetches the page with
 * a fixed User-Agent header, extractLdJson takes the first ld+json script, and buildTikTokResult
 * reads its contentUrl, name, height, thumbnailUrl and duration. All three steps run on the io
 * scheduler, and a null or empty value at any step is passed along as null. The result arrives on
 * the main thread.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TikTokParser implements UrlCallback {

    private String buildTikTokResult(String text) {
        // Any exception is caught, not only JSON errors. A missing contentUrl, height,
        // thumbnailUrl array or duration leaves temp as "{}".
        JSONObject temp = new JSONObject();
        try {
            JSONObject json = new JSONObject(text);

            String contentUrl = json.getString("contentUrl");
            if (TextUtils.isEmpty(contentUrl)) {
                return temp.toString();
            }

            String title = json.optString("name");
            if (TextUtils.isEmpty(title)) {
                // Without a name, the title becomes "TikTok_" followed by the current time in
                // milliseconds.
                title = "TikTok_" + System.currentTimeMillis();
            } else {
                // A title longer than 256 characters is cut to its first 255; one of exactly 256
                // is kept whole.
                if (title.length() > 256) {
                    title = title.substring(0, 255);
                }
            }

            // The height is read as a number but stored as a string, so the entry's height is a
            // JSON string.
            String height = "" + json.getLong("height");

            String thumbnail = "";
            JSONArray thumbnailUrlArray = json.getJSONArray("thumbnailUrl");
            if (thumbnailUrlArray != null && thumbnailUrlArray.length() > 0) {
                thumbnail = thumbnailUrlArray.getString(0);
            }

            long duration = parseDurationSeconds(json.getString("duration"));

            temp.put("code", 0);
            temp.put("message", "");

            JSONObject info = new JSONObject();
            info.put("host", "TikTok");
            info.put("duration", duration);
            info.put("title", title);
            info.put("thumbnail", thumbnail);

            JSONArray data = new JSONArray();
            JSONObject json2 = new JSONObject();
            json2.put("url", contentUrl);
            json2.put("format", "mp4");
            json2.put("type", "video");
            json2.put("width", 0);
            json2.put("height", height);
            json2.put("audio_url", "");
            data.put(json2);

            info.put("data", data);

            temp.put("info", info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp.toString();
    }

    private static String extractLdJson(String content) {
        try {
            // Only the first ld+json script is taken, and the attribute text must match exactly.
            // The dot does not match line breaks, so the script body has to be on one line.
            Matcher matcher = Pattern.compile("<script type=\"application/ld\\+json\">((?:(?!</script>).)+)</script>", Pattern.MULTILINE).matcher(content);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static long parseDurationSeconds(String text) {
        long result = 0;
        try {
            // Only a plain seconds form is read: "PT15S" gives 15, while "PT1M5S" has no digits
            // directly between PT and S and gives 0. A number too large for a long throws and also
            // gives 0.
            Matcher matcher = Pattern.compile("PT([0-9]+)S", Pattern.MULTILINE).matcher(text);
            if (matcher.find() && matcher.groupCount() >= 1) {
                String numStr = matcher.group(1);
                result = Long.parseLong(numStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isTikTokUrl(String url) {
        boolean result = false;

        try {
            Pattern pattern = Pattern.compile("^(https?://)?([^.]+\\.)?tiktok\\.com/((v/.+html.*)|([^/]+/))$");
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
                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
                String content = HttpClient.getInstance().getBody(url, requestHeaders);
                return content;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String content) {
                if (!TextUtils.isEmpty(content)) {
                    String ldJson = extractLdJson(content);
                    return ldJson;
                }
                return null;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String ldJson) {
                if (!TextUtils.isEmpty(ldJson)) {
                    String result = buildTikTokResult(ldJson);
                    return result;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

}
