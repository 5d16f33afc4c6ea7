/*
 * Turns a watch page link into the shared JSON video description by scanning the page's player
 * setup script with regular expressions instead of running it. onResult fetches the page on the IO
 * scheduler, cuts out the setup assignment, and buildInfoJson pulls the mediaDefinition array and
 * the poster, title and duration fields out of that text. extractField and extractMediaDefinition
 * both return "" on no match, and buildInfoJson treats a missing or empty media array as failure
 * and returns "{}". The result is delivered on the Android main thread.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;
import android.util.Log;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedTubeParser implements UrlCallback {

    /**
     * Returns the whole match, including the "page_params.video_player_setup" prefix, up to but
     * not including the first "}}}};" sequence; line breaks are removed first so "." can span the
     * original lines.
     */
    private String extractPlayerSetup(String html) {
        html = html.replaceAll("\r", "").replaceAll("\n", "");
        try {
            Pattern pattern = Pattern.compile("page_params.video_player_setup\\s*=((?!\\}\\s*\\}\\s*\\}\\s*\\};).)+", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String buildInfoJson(String fvars) {
        JSONObject root = new JSONObject();
        try {
            // The media array text is parsed first; if it is absent or empty, no other field is
            // read and the result stays "{}".
            String mediaStr = extractMediaDefinition(fvars);
            JSONArray mediaArray = null;
            if(!TextUtils.isEmpty(mediaStr)){
                mediaArray = new JSONArray(mediaStr);
            }
            if (mediaArray != null && mediaArray.length()>0) {
                String thumb = extractField(fvars, "poster");
                String title = extractField(fvars, "title");
                long duration = 0;
                try {
                    // Duration must appear as a quoted string; a missing field gives "", whose
                    // parse fails and leaves 0, while duration: "612", gives 612.
                    duration = Long.parseLong(extractField(fvars, "duration"));
                }catch (Exception e){
                    duration = 0;
                }
                if(thumb != null){
                    thumb = thumb.replaceAll("\\\\", "");
                }
                JSONObject dataRoot = new JSONObject();
                dataRoot.put("host", "RedTube");
                dataRoot.put("duration", duration);
                dataRoot.put("title", title);
                dataRoot.put("thumbnail", thumb);

                JSONArray videoListArray = new JSONArray();
                for (int i = 0; i < mediaArray.length(); ++i) {
                    JSONObject item = mediaArray.getJSONObject(i);

                    // getString throws when an entry has no videoUrl, which aborts the whole build
                    // before root is filled and yields "{}"; an empty URL only skips that entry.
                    String videoUrl = item.getString("videoUrl");
                    if(TextUtils.isEmpty(videoUrl)){
                        continue;
                    }
                    int quality = 0;
                    try {
                        // A quality that getInt cannot read as a number becomes height 0 instead
                        // of failing the entry.
                        quality = item.getInt("quality");
                    }catch (Exception e){
                        quality = 0;
                    }
                    JSONObject videoItem = new JSONObject();
                    videoItem.put("url", videoUrl);
                    videoItem.put("format", "mp4");
                    videoItem.put("type", "video");
                    videoItem.put("width", 0);
                    videoItem.put("height", quality);
                    videoItem.put("audio_url", "");
                    videoListArray.put(videoItem);
                }
                dataRoot.put("data", videoListArray);
                root.put("info", dataRoot);
                root.put("code", 0);
                root.put("message", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * The field name is inserted into the pattern as is, and only a value in double quotes that is
     * directly followed by a comma is matched, so title: "A", gives A, while a final field with no
     * comma gives "".
     */
    private static String extractField(String fvars, String fieldName) {
        try {
            Pattern pattern = Pattern.compile(fieldName + ":\\s*\"([^\"]+)\",");
            Matcher matcher = pattern.matcher(fvars);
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

    private static String extractMediaDefinition(String fvars) {
        try {
            // Captures from after "mediaDefinition:" through the first "}]" that is followed by a
            // comma, so the group ends with "}]" and can be parsed as a JSON array; the comma
            // itself is left out.
            Pattern pattern = Pattern.compile("mediaDefinition:\\s*((?:(?!\\}\\],).)+\\}\\]),");
            Matcher matcher = pattern.matcher(fvars);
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

    public static boolean isRedTubeUrl(String url) {
        try {
            // Accepts only the www host with an all-digit path and an optional trailing slash at
            // the end of the string; the input is neither trimmed nor lowercased.
            Pattern reg = Pattern.compile("http(s)?://www\\.redtube\\.com/\\d+/?$");
            Matcher m = reg.matcher(url);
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
                    public String call(String url) {
                        return HttpClient.getInstance().getBody(url, null);
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            return extractPlayerSetup(html);
                        }
                        return null;
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            // Logs the extracted setup text at error level under the tag "wxm"
                            // before parsing it.
                            Log.e("wxm", s);
                            return buildInfoJson(s);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
