/*
 * Turns a Voot page URL into a JSON string that describes the downloadable video variants of that
 * page. onResult takes the numeric media id from the URL and fetches the media-info JSON on an I/O
 * thread. parseMediaInfo then collects the HLS playlist URLs, downloads each one, and pairs
 * resolutions with variant lines through parseResolutions. Those lines are made absolute with
 * resolveUrl. The subscriber gets the result on the main thread: code 0 with title, thumbnail,
 * duration and one item per resolution, or code -1 when no variant was found. isVootUrl checks a
 * URL against the same pattern that extractMediaId uses.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;
import android.util.Log;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;
import com.norvevex.premium.common.AppUtils;
import rx.Observable;
import rx.functions.Func1;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VootParser implements UrlCallback {
    @Override
    public void onResult(final String url, rx.Subscriber<String> subscriber) {
        // The fetch and the parsing both run on the io scheduler, and the subscriber gets one
        // string on the main thread. That string is the parseMediaInfo JSON, or null when the info
        // body is empty.
        Observable.just(url)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        String mediaId = extractMediaId(url);
                        Log.e("parser", mediaId);
                        // If extractMediaId found no match, the id is empty and the request is
                        // still sent with an empty mediaId.
                        String infoUrl = String.format("https://wapi.voot.com/ws/ott/getMediaInfo.json?platform=Web&pId" + "=2&mediaId=%s", mediaId);
                        return HttpClient.getInstance().getBody(infoUrl, null);
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            return parseMediaInfo(s);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Everything is read from the "assets" object. Files and Pictures must both be present, or a
     * JSONException ends parsing early.
     */
    private String parseMediaInfo(String content) {
        JSONObject ret = new JSONObject();
        try {
            String title = "", thumbnail = "";
            JSONObject object = new JSONObject(content);
            JSONObject assets = object.getJSONObject("assets");
            JSONArray files = assets.getJSONArray("Files");
            JSONArray pictures = assets.getJSONArray("Pictures");
            String masterUrl = assets.getString("URL");
            // 获取m3u8地址
            HashSet<String> urls = new HashSet<>();
            // Collecting into a set means a master URL that also appears in Files is downloaded
            // only once.
            if (AppUtils.isM3u8Url(masterUrl)) {
                urls.add(masterUrl);
            }
            long duration = 0;
            for (int i = 0; i < files.length(); i++) {
                JSONObject fileInfo = files.getJSONObject(i);
                String fileUrl = fileInfo.getString("URL");
                if (AppUtils.isM3u8Url(fileUrl)) {
                    urls.add(fileUrl);
                }
                // Duration comes from assets, not from the file entry. It is read while the loop
                // runs, so it stays 0 when Files is empty.
                if (duration == 0) {
                    if (assets.opt("Duration") != null) {
                        String durationStr = assets.getString("Duration");
                        if (!TextUtils.isEmpty(durationStr) && !"null".equals(durationStr.toLowerCase())) {
                            duration = Long.parseLong(durationStr);
                        }
                    }
                }
            }
            HashMap<String, String> videoUrls = new HashMap<>();
            for (String url : urls) {
                // Every playlist is fetched one after another on the calling thread, which is the
                // io scheduler when called from onResult.
                String body = HttpClient.getInstance().getBody(url, null);
                if (!TextUtils.isEmpty(body)) {
                    HashMap<String, String> found = new HashMap<>();
                    parseResolutions(body, found);
                    for (String res : found.keySet()) {
                        // Variant lines may be relative, so each is resolved against its own
                        // playlist URL. When two playlists give the same resolution, the later one
                        // in set iteration order overwrites the first.
                        videoUrls.put(res, resolveUrl(url, found.get(res)));
                    }
                }
            }
            // No playable variant gives an error object. The title and thumbnail are then never
            // read.
            if (videoUrls.size() <= 0) {
                ret.put("code", -1);
                ret.put("message", "This video is not available in your region.");
                return ret.toString();
            }
            title = assets.getString("MediaName");
            try {
                if (pictures != null && pictures.length() > 0) {
                    // The last entry of Pictures becomes the thumbnail. Any failure in the inner
                    // try leaves it as "".
                    thumbnail = pictures.getJSONObject(pictures.length() - 1).getString("URL");
                }
            } catch (Exception e) {
            }
            ret.put("code", 0);
            ret.put("message", "");
            JSONObject info = new JSONObject();
            info.put("host", "Voot");
            info.put("title", title);
            info.put("thumbnail", thumbnail);
            info.put("duration", duration);
            JSONArray data = new JSONArray();
            for (String resolution : videoUrls.keySet()) {
                String url = videoUrls.get(resolution);
                // The RESOLUTION regex allows only digits, then "x", then digits, so split always
                // gives exactly two parts. For example, "1280x720" gives width "1280" and height
                // "720".
                String[] sizes = resolution.split("x");
                JSONObject item = new JSONObject();
                item.put("url", url);
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", sizes[0]);
                item.put("height", sizes[1]);
                item.put("audio_url", "");
                data.put(item);
            }
            info.put("data", data);
            ret.put("info", info);
        } catch (JSONException e) {
            Log.e("parser", e.getMessage());
            e.printStackTrace();
        }
        return ret.toString();
    }

    private static String resolveUrl(String base, String ref) {
        try {
            return new URL(new URL(base), ref.trim()).toString();
        } catch (Exception e) {
            return ref;
        }
    }

    //^https?://(www\.)?voot\.com/(?:[^/]+/)+\d+
    public static boolean isVootUrl(String url) {
        try {
            final Pattern regex = Pattern.compile("^https?://(www\\.)?voot\\.com/(?:[^/]+/)+\\d+");
            final Matcher matcher = regex.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //^https?://(www\.)?voot\.com/(?:[^/]+/)+(\d+)
    private static String extractMediaId(String url) {
        try {
            final Pattern regex = Pattern.compile("^https?://(www\\.)?voot\\.com/(?:[^/]+/)+(\\d+)");
            final Matcher matcher = regex.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    // The greedy segment group makes this the last digit-led path segment, e.g.
                    // ".../shows/x/1/98765" gives "98765". As in isVootUrl, the URL is
                    // trimmed and lowercased.
                    return matcher.group(matcher.groupCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void parseResolutions(String body, HashMap<String, String> result) {
        try {
            // A RESOLUTION is matched whether or not it is the last attribute on its line.
            String RES = "RESOLUTION=([0-9]+x[0-9]+)";
            // This matches lines that do not start with '#' and that contain ".m3u8" after at
            // least one other character, so playlist tags are skipped but variant URIs with query
            // strings are kept.
            String url = "^[^#]((?!\\.m3u8).)+\\.m3u8.*";
            Pattern resPattern = Pattern.compile(RES, Pattern.MULTILINE);
            Pattern urlPattern = Pattern.compile(url, Pattern.MULTILINE);
            Matcher resMatcher = resPattern.matcher(body);
            Matcher urlMatcher = urlPattern.matcher(body);
            // The two matchers advance on their own, so the nth RESOLUTION is paired with the nth
            // URI line. A repeated resolution overwrites the earlier entry in result.
            while (resMatcher.find() && resMatcher.groupCount() >= 1) {
                if (urlMatcher.find()) {
                    String res = resMatcher.group(1);
                    String u = urlMatcher.group();
                    result.put(res, u);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
