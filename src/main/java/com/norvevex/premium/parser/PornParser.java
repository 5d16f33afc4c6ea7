/*
 * Fetches a video page, keeps its title and poster image in fields, cuts the script's stream list
 * out into a JSON object string and builds a result with one entry per stream. onResult runs three
 * map steps on an I/O thread: download, then extractMeta followed by extractStreams, then
 * buildResult. Because the fields are set in step two and read in step three, the steps must stay
 * in that order. The result is "{}" when the cut text does not parse or lists no streams.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;
import android.util.Log;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PornParser implements UrlCallback {

    private String title;
    private String thumbnail;

    /**
     * Must run before buildResult, which copies these fields into the info block.
     */
    private void extractMeta(String s) {
        title = extractTitle(s);
        Log.e("devlog",title);
        thumbnail = extractThumbnail(s);
        Log.e("devlog",thumbnail);
    }

    private String buildResult(String s) {
        JSONObject result = new JSONObject();

        try {
            // The text is script source wrapped in braces, with bare keys such as streams and
            // length; parsing it relies on org.json accepting unquoted names.
            JSONObject json = new JSONObject(s);
            // A missing or non-numeric length throws and leaves the result as "{}".
            long length = json.getLong("length");
            JSONArray streams = json.getJSONArray("streams");
            if (streams != null && streams.length() > 0) {
                JSONObject info = new JSONObject();
                info.put("host", "Porn");
                info.put("duration", length);
                info.put("title", title);
                info.put("thumbnail", thumbnail);
                JSONArray medias = new JSONArray();

                for (int i = 0; i < streams.length(); i++) {
                    JSONObject stream = streams.getJSONObject(i);
                    // get resolution
                    int height = 0;
                    try {
                        // An id such as "720p" splits at "p" into "720", giving 720; an id such as
                        // "hd" fails to parse and keeps 0.
                        height = Integer.parseInt(stream.getString("id").split("p")[0]);
                    } catch (Exception e) {
                        // keep 0 when the id has no numeric height
                    }
                    JSONObject item = new JSONObject();
                    item.put("url", stream.getString("url"));
                    item.put("format", "mp4");
                    item.put("type", "video");
                    item.put("width", 0);
                    item.put("height", height);
                    item.put("audio_url", "");
                    medias.put(item);
                }
                info.put("data", medias);
                result.put("info", info);
                // Set only after the media array is complete, so code 0 always comes with an info
                // block.
                result.put("code", 0);
                result.put("message", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * extract thumbnail
     */
    private static String extractThumbnail(String html) {
        String result = "";
        try {
            // poster:"([^"]+)",
            Pattern pattern = Pattern.compile("poster:\"([^\"]+)\",", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    result = "https://mediav.porn.com" + matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract title
     */
    private static String extractTitle(String html) {
        String result = "";
        try {
            // <title>(((?!</title>).)+)</title>
            Pattern pattern = Pattern.compile("<title>(((?!</title>).)+)</title>", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    result = matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract streams json
     */
    private static String extractStreams(String html) {
        String result = "";
        try {
            // streams:[{id((?!\}\],).)+\}\],((?!length:).)*length:[^,]+
            Pattern pattern = Pattern.compile("streams:\\[\\{id((?!\\}\\],).)+\\}\\],((?!length:).)*length:[^,]+", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                // Braces turn the matched key list into an object that buildResult can parse; ""
                // is returned when nothing matched.
                result = "{" + matcher.group() + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * check porn url
     */
    public static boolean isPornUrl(String url) {
        try {
            // http://*.porn.com/videos/xxxxxxx
            Pattern pattern = Pattern.compile("http(s)?://[^.]*\\.porn\\.com/videos/[^/]+$");
            Matcher matcher = pattern.matcher(url);
            return matcher.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        rx.Observable.just(url).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                return HttpClient.getInstance().getBody(s,null);
            }
        }).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Fills title and thumbnail before the stream text is cut out, so buildResult
                    // sees this page's metadata.
                    extractMeta(s);
                    return extractStreams(s);
                }
                return null;
            }
        }).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                // An empty stream string, meaning no stream list was found, emits null instead of
                // "{}".
                if (!TextUtils.isEmpty(s)) {
                    return buildResult(s);
                }
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
