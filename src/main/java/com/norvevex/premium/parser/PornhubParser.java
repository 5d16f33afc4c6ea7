/*
 * Turns a video page link into a JSON description of its MP4 variants: onResult runs three mapping
 * steps on the IO scheduler and delivers the result on the Android main thread. The first step
 * pulls the view key from the link and fetches the embed page. The second cuts the inline
 * flashvars script out of the HTML, wraps it, and runs it in a fresh Duktape engine to get the
 * flashvars object as JSON. The third maps that JSON into the shared info format with host,
 * duration, title, thumbnail and a data list. A step that fails yields null, which the later steps
 * pass through to the subscriber.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import com.squareup.duktape.Duktape;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PornhubParser implements UrlCallback {
    /**
     * Returns capture group 2 because group 1 is the optional "s" of the scheme; a link that does
     * not match gives "", which makes the embed request end in "/embed/".
     */
    private static String extractViewKey(String url) {
        try {
            Pattern pattern = Pattern.compile("^http(s)?://[^.]*\\.pornhub\\.com/view_video\\.php\\?viewkey=([0-9a-zA-Z]+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url.trim());
            if (matcher.find()) {
                if (matcher.groupCount() > 1) {
                    return matcher.group(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds an object holding code 0, an empty message and an info object; if any required key is
     * missing, the JSONException is caught before anything is put into root, so the result is
     * "{}".
     */
    private String parseMediaJson(String fvars) {
        JSONObject root = new JSONObject();
        try {
            JSONObject mediaRoot = new JSONObject(fvars);
            JSONArray mediaArray = mediaRoot.getJSONArray("mediaDefinitions");
            if (mediaArray != null) {
                JSONObject dataRoot = new JSONObject();
                dataRoot.put("host", "Pornhub");
                dataRoot.put("duration", mediaRoot.getString("video_duration"));
                dataRoot.put("title", mediaRoot.getString("video_title"));
                dataRoot.put("thumbnail", mediaRoot.getString("image_url"));

                JSONArray videoListArray = new JSONArray();
                // Only entries whose format is exactly "mp4" become video items; the others are
                // dropped.
                for (int i = 0; i < mediaArray.length(); ++i) {
                    JSONObject item = mediaArray.getJSONObject(i);
                    String format = item.getString("format");
                    if (format.equals("mp4")) {
                        JSONObject videoItem = new JSONObject();
                        videoItem.put("url", item.getString("videoUrl"));
                        videoItem.put("format", "mp4");
                        videoItem.put("type", "video");
                        videoItem.put("width", 0);
                        // Height stays a string here, with width fixed at 0; "0" is used when
                        // neither quality key is present.
                        String videoHeight = "0";
                        if(item.has("quality")){
                            String quality = item.getString("quality");
                            if(quality.length()>=1){
                                // Drops the last character, so a quality of "720p" gives height
                                // "720"; an empty quality leaves "0".
                                videoHeight = quality.substring(0, quality.length() - 1);
                            }
                        }else if(item.has("defaultQuality")){
                            videoHeight = item.getString("defaultQuality");
                            // An entry that has defaultQuality but no quality is kept only when
                            // that value is all digits.
                            if(!videoHeight.matches("\\d+")){
                                //skipping item
                                continue;
                            }
                        }
                        videoItem.put("height", videoHeight);
                        videoItem.put("isstream", false);
                        videoListArray.put(videoItem);
                    }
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
     * Line breaks are removed first because "." in the pattern does not match them, so a script
     * spanning lines would otherwise not be found.
     */
    private static String extractFlashvars(String html) {
        html = html.replaceAll("\r", "").replaceAll("\n", "");
        try {
            // The tempered token ((?!</script>).)+ stops at the first closing script tag, and
            // group 1 starts at "var flashvars =" so the captured code declares the variable that
            // the wrapper later stringifies.
            Pattern pattern = Pattern.compile("<script>\\s*(var\\s+flashvars\\s+=\\s+((?!</script>).)+)</script>");
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    return matcher.group(1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String wrapFlashvarsScript(String scriptCode) {
        String result;
        try {
            result = scriptCode.replaceFirst("", "");
            // Wraps the code in a self-invoking function that first defines a minimal document
            // object, because Duktape has no DOM; the extra ";" ends the captured code even if it
            // lacks a trailing semicolon, and the function returns JSON.stringify(flashvars) as
            // the script's value.
            result = "(function(){ var document = {}; document.referrer = \"123/123/123/123\"; "
                    + scriptCode + "    ; return JSON.stringify(flashvars); })();";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The link is trimmed and lowercased before matching, and only the https scheme is accepted
     * here, while extractViewKey also accepts http.
     */
    public static boolean isPornhubUrl(String url) {
        try {
            Pattern reg = Pattern
                    .compile("https://[^.]*\\.pornhub\\.com/view_video\\.php\\?viewkey=[0-9a-zA-Z]+");
            Matcher m = reg.matcher(url.trim().toLowerCase());
            return m.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A new engine is created for each script and closed in finally, so no JavaScript state
     * carries over between calls; any evaluation error gives null.
     */
    private static String evaluateScript(String script) {
        Duktape duktape = Duktape.create();
        String jsonStr = null;
        try {
            jsonStr = duktape.evaluate(script);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        } finally {
            duktape.close();
        }
        return jsonStr;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        // Runs on the IO scheduler because both the HTTP fetch and the script evaluation block.
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        String viewKey = extractViewKey(url);
                        String reqUrl = String.format("https://pornhub.com/embed/%s", viewKey);
                        return HttpClient.getInstance().getBody(reqUrl, null);
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            String fvars = extractFlashvars(html);
                            if (!TextUtils.isEmpty(fvars)) {
                                fvars = wrapFlashvarsScript(fvars);
                                if (fvars != null) {
                                    return evaluateScript(fvars);
                                }
                            }
                        }
                        return null;
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // A null result from the script step is passed on unchanged rather than
                        // parsed.
                        return s != null ? parseMediaJson(s) : null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
