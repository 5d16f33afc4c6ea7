package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * YouTube videos, from watch, youtu.be, embed and shorts links (NineGagParser and TvfPlayParser
 * hand theirs on too): the watch page's player response lists the streams. Muxed formats are
 * listed as video, audio-only adaptive formats as audio, and video-only MP4 formats as video with
 * audio_url set to the best (highest bitrate) audio/mp4 stream, for DownloadService's MP4 merge;
 * streams without a plain URL are skipped, as are video-only formats other than MP4, and all
 * video-only ones when no audio/mp4 stream has one.
 */
public class YoutubeStreamParser implements UrlCallback {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:youtube\\.com/(?:watch\\?(?:[^#]*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([\\w-]{11})");

    public static boolean hasVideoId(String url) {
        return !TextUtils.isEmpty(extractVideoId(url));
    }

    private static String extractVideoId(String url) {
        try {
            Matcher matcher = VIDEO_ID.matcher(url.trim());
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void addStreams(JSONArray formats, boolean adaptive, JSONArray data) throws Exception {
        String bestAudio = "";
        for (int i = 0, best = -1; adaptive && formats != null && i < formats.length(); i++) {
            JSONObject format = formats.getJSONObject(i);
            if (format.optString("mimeType").startsWith("audio/mp4") && !TextUtils.isEmpty(format.optString("url")) && format.optInt("bitrate") > best) {
                best = format.optInt("bitrate");
                bestAudio = format.optString("url");
            }
        }
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject format = formats.getJSONObject(i);
            String url = format.optString("url");
            // e.g. video/mp4; codecs="avc1.42001E, mp4a.40.2"
            String[] mime = format.optString("mimeType").split("[/;]");
            boolean audioOnly = adaptive && "audio".equals(mime[0]);
            if (TextUtils.isEmpty(url) || mime.length < 2 || (adaptive && !audioOnly && (TextUtils.isEmpty(bestAudio) || !"mp4".equals(mime[1])))) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("url", url);
            item.put("format", audioOnly && "mp4".equals(mime[1]) ? "m4a" : mime[1].trim());
            item.put("type", audioOnly ? "audio" : "video");
            item.put("width", format.optInt("width"));
            item.put("height", format.optInt("height"));
            item.put("audio_url", adaptive && !audioOnly ? bestAudio : "");
            data.put(item);
        }
    }

    private String buildResult(String html) {
        JSONObject result = new JSONObject();
        try {
            int start = html.indexOf("ytInitialPlayerResponse");
            if (start < 0) {
                return result.toString();
            }
            JSONObject player = (JSONObject) new JSONTokener(html.substring(html.indexOf('{', start))).nextValue();
            JSONObject details = player.getJSONObject("videoDetails");
            JSONObject streaming = player.getJSONObject("streamingData");
            JSONArray data = new JSONArray();
            addStreams(streaming.optJSONArray("formats"), false, data);
            addStreams(streaming.optJSONArray("adaptiveFormats"), true, data);
            if (data.length() > 0) {
                JSONArray thumbnails = details.getJSONObject("thumbnail").getJSONArray("thumbnails");
                JSONObject info = new JSONObject();
                info.put("host", "YouTube");
                info.put("title", details.getString("title"));
                info.put("thumbnail", thumbnails.getJSONObject(thumbnails.length() - 1).getString("url"));
                info.put("duration", Long.parseLong(details.optString("lengthSeconds", "0")));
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
                String videoId = extractVideoId(s);
                if (TextUtils.isEmpty(videoId)) {
                    return null;
                }
                return HttpClient.getInstance().getBody("https://www.youtube.com/watch?v=" + videoId, null);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String html) {
                return TextUtils.isEmpty(html) ? null : buildResult(html);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
