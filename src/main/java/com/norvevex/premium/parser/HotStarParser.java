package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hotstar videos (the page URL ends in the 10-digit content id): the content API gives title,
 * duration and picture, the CDN API the master HLS playlist; each variant in it becomes a video
 * entry (labelled mp4, as VootParser and RutubeParser label theirs), its size from RESOLUTION.
 */
public class HotStarParser implements UrlCallback {
    private static final Pattern VIDEO_URL = Pattern.compile("^https?://(www\\.)?hotstar\\.com/([^/?#]+/)+(\\d{10})/?([?#].*)?$", Pattern.CASE_INSENSITIVE);
    private static final String API = "https://account.hotstar.com/AVS/besc?action=GetAggregatedContentDetails&channel=PCTV&contentId=%s";
    private static final String CDN = "https://getcdn.hotstar.com/AVS/besc?action=GetCDN&asJson=Y&channel=TABLET&id=%s&type=VOD";

    public static boolean isHotstarUrl(String url) {
        try {
            return VIDEO_URL.matcher(url.trim().toLowerCase()).find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String buildResult(String contentId) {
        JSONObject result = new JSONObject();
        try {
            JSONObject content = new JSONObject(HttpClient.getInstance().getBody(String.format(API, contentId), null))
                    .getJSONObject("resultObj").getJSONArray("contentInfo").getJSONObject(0);
            String master = new JSONObject(HttpClient.getInstance().getBody(String.format(CDN, contentId), null))
                    .getJSONObject("resultObj").getString("src");
            String playlist = HttpClient.getInstance().getBody(master, null);
            JSONArray data = new JSONArray();
            String[] lines = TextUtils.isEmpty(playlist) ? new String[0] : playlist.split("\\r?\\n");
            for (int i = 0; i + 1 < lines.length; i++) {
                Matcher size = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)").matcher(lines[i]);
                if (!lines[i].startsWith("#EXT-X-STREAM-INF") || !size.find() || lines[i + 1].startsWith("#")) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("url", new URL(new URL(master), lines[i + 1].trim()).toString());
                item.put("format", "mp4");
                item.put("type", "video");
                item.put("width", Integer.parseInt(size.group(1)));
                item.put("height", Integer.parseInt(size.group(2)));
                item.put("audio_url", "");
                data.put(item);
            }
            if (data.length() > 0) {
                String title = content.optString("episodeTitle");
                JSONObject info = new JSONObject();
                info.put("host", "HotStar");
                info.put("title", TextUtils.isEmpty(title) ? content.getString("contentTitle") : title);
                info.put("thumbnail", content.optString("urlPictures"));
                info.put("duration", content.optLong("duration"));
                info.put("data", data);
                result.put("info", info);
                result.put("code", 0);
                result.put("message", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void onResult(String url, Subscriber<String> subscriber) {
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                Matcher matcher = VIDEO_URL.matcher(s.trim());
                return matcher.find() ? buildResult(matcher.group(3)) : null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
