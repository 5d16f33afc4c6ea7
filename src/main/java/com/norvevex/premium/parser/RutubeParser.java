/*
 * Turns a video page link into the shared JSON description by calling two JSON endpoints and then
 * reading an HLS master playlist. The first mapping step fetches the video metadata, which
 * loadMetadata stores in the title, thumbnailUrl and duration fields, and then fetches the play
 * options. The second step reads the m3u8 URL from the options and downloads that playlist. The
 * third step, buildInfoJson, lists each variant line with its height together with the stored
 * metadata. Because the metadata passes through instance fields, the steps must run in this order,
 * and one instance used for overlapping calls shares those values.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RutubeParser implements UrlCallback{

    /**
     * Filled by loadMetadata and read by buildInfoJson; values from an earlier call stay in place
     * when a later metadata fetch or parse fails.
     */
    private String title = "";
    private String thumbnailUrl = "";
    private long duration = 0;

    private void loadMetadata(String raw) {
        try {
            JSONObject root = new JSONObject(raw);
            // Fields are set one at a time, so a missing key stops the rest; if "thumbnail_url" is
            // missing, the title is updated but the thumbnail and duration keep their previous
            // values.
            title = root.getString("title");
            thumbnailUrl = root.getString("thumbnail_url");
            duration = root.getLong("duration");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String extractVideoId(String url) {
        try {
            // The link must have a slash after the id; without it, "" is returned and the API URLs
            // end in "/video//?format=json".
            Pattern pattern = Pattern.compile("^https?://rutube\\.ru/video/([^/]+)/", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url.trim());
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    return matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static HashMap<String, String> extractQualityMap(String rawIndex) {
        try {
            Pattern pattern = Pattern.compile("^http.+[0-9]+x([0-9]+).*$", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(rawIndex);
            HashMap<String, String> data = new HashMap<>();
            while (matcher.find()) {
                data.put(matcher.group(), matcher.group(1));
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String buildInfoJson(String m3u8Html) {
        JSONObject root = new JSONObject();
        try {
            HashMap<String, String> quailyUrlMap = extractQualityMap(m3u8Html);
            // A playlist with no matching lines gives "{}" with no code or info.
            if (quailyUrlMap.size() <= 0) {
                return root.toString();
            }

            root.put("code", 0);
            root.put("message", "");

            //data
            JSONObject dataRoot = new JSONObject();
            dataRoot.put("host", "Rutube");

            dataRoot.put("duration", duration);
            dataRoot.put("title", title);
            dataRoot.put("thumbnail", thumbnailUrl);

            JSONArray videoListArray = new JSONArray();


            // HashMap iteration order is unspecified, so the variants can come out in any order;
            // height is stored as a string.
            for (String url : quailyUrlMap.keySet()) {
                String height = quailyUrlMap.get(url);
                JSONObject videoItem = new JSONObject();
                videoItem.put("url", url);
                videoItem.put("format", "mp4");
                videoItem.put("type", "video");
                videoItem.put("width", 0);
                videoItem.put("height", height);
                videoItem.put("audio_url", "");
                videoListArray.put(videoItem);
            }
            dataRoot.put("data", videoListArray);

            root.put("info", dataRoot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Reads video_balancer.m3u8 from the options JSON and returns "" if either key is missing or
     * the text is not JSON.
     */
    private String extractM3u8Url(String optionInfo) {
        String m3u8Url = "";
        try {
            JSONObject parser = new JSONObject(optionInfo);
            m3u8Url = parser.getJSONObject("video_balancer").getString("m3u8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m3u8Url;
    }
    /**
     * Matches the lowercased, trimmed link and allows an optional query string after the slash
     * that must follow the id.
     */
    public static boolean isRutubeUrl(String _url) {
        try {
            Pattern reg = Pattern
                    .compile("^https?://rutube\\.ru/video/[^/]+/(\\?.*)?$");
            Matcher m = reg.matcher(_url.trim().toLowerCase());
            return m.find();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onResult(String videoUrl, rx.Subscriber<String> subscriber) {
        rx.Observable.just(videoUrl)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String videoUrl) {
                        // loading options
                        String listUrl = String.format(
                                "http://rutube.ru/api/play/options/%s/?format=json", extractVideoId(videoUrl));
                        HttpClient client = HttpClient.getInstance();
                        // The metadata request comes before the options request so that the fields
                        // are set before buildInfoJson runs in the last step; a failed metadata
                        // fetch still lets the options request go ahead.
                        String listHtml = client.getBody(String.format("http://rutube.ru/api/video/%s/?format=json", extractVideoId(videoUrl)), null);
                        if(!TextUtils.isEmpty(listHtml)){
                            loadMetadata(listHtml);
                        }
                        return client.getBody(listUrl, null);
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            String m3u8Url = extractM3u8Url(html);
                            if (!TextUtils.isEmpty(m3u8Url)) {
                                // The playlist body, not its URL, is passed on, because
                                // buildInfoJson needs the variant lines.
                                return HttpClient.getInstance().getBody(m3u8Url, null);
                            }
                        }
                        return null;
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        return
                                !TextUtils.isEmpty(html) ? buildInfoJson(html) : null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }}
