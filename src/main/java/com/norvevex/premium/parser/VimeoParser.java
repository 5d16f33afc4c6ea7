/*
 * Turns a video page into a JSON list of its progressive-download files. onResult fetches the page
 * and pulls its JSON-LD block to get the player URL, title and thumbnail, then fetches the player
 * page. buildResult takes the progressive array and duration from that page and builds one entry
 * per file. title and thumbnail pass from the second step to buildResult through fields, so one
 * instance serves one request. A null from any step reaches the subscriber in place of a result.
 */
package com.norvevex.premium.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;
import rx.functions.Func1;

public class VimeoParser implements UrlCallback {

    /**
     * Set from JSON-LD in the second step of onResult before buildResult reads them; if that step
     * fails, buildResult is never reached.
     */
    private String title = "";
    private String thumbnail = "";

    /**
     * Produces code 0 with an info object only when the progressive array parses. Any
     * JSONException, including one from an empty progressiveJson, leaves "{}", which
     * ParserManager.getCode reads as -1. info is put only after the loop, so one bad entry
     * discards the whole list.
     */
    private String buildResult(String html) {
        JSONObject info = new JSONObject();
        String duration = extractDuration(html);
        String progressiveJson = extractProgressiveJson(html);

        try {
            JSONObject jo = new JSONObject(progressiveJson);
            JSONArray je = jo.getJSONArray("progressive");
            if (je != null) {
                JSONObject item = new JSONObject();
                item.put("host", "Vimeo");
                item.put("duration", duration);
                item.put("title", title);
                item.put("thumbnail", thumbnail);
                JSONArray dataList = new JSONArray();
                for (int i=0; i<je.length(); i++) {
                    JSONObject temp = je.getJSONObject(i);
                    // A mime of video/mp4 gives type video and format mp4. A value without a slash
                    // becomes the format, and the type defaults to video.
                    String[] mime = temp.getString("mime").split("/");
                    JSONObject data = new JSONObject();
                    data.put("url", temp.getString("url"));
                    if (mime != null && mime.length >= 2) {
                        data.put("format", mime[1]);
                        data.put("type", mime[0].toLowerCase());
                    } else {
                        data.put("format", mime[0]);
                        data.put("type", "video");
                    }
                    // getInt throws when width or height is missing, which discards the whole
                    // result as described above.
                    data.put("width", temp.getInt("width"));
                    data.put("height", temp.getInt("height"));
                    data.put("audio_url", "");
                    dataList.put(data);
                }
                item.put("data", dataList);
                info.put("info", item);
                info.put("code", 0);
                info.put("message", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info.toString();
    }

    /**
     * Removes line breaks first so the tempered pattern, whose dot does not cross lines, can span
     * the block. The capture starts at the first [{ after the script tag and stops just before the
     * first closing script tag, giving the JSON array text; no match gives "".
     */
    public static String extractJsonLd(String html) {
        String result = "";

        html = html.replaceAll("\r", "");
        html = html.replaceAll("\n", "");

        try {
            Pattern pattern = Pattern.compile("<script type=\"application/ld\\+json\">[^\\["+
                    "]*(\\[\\{((?!</script>).)+)</script>");

            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                result = matcher.group(1).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String extractProgressiveJson(String html) {
        String result = "";

        try {
            // Takes the text from "progressive":[{ up to the first ] and wraps it in braces, so it
            // parses as an object with a single progressive key. The first ] found closes the
            // array.
            Pattern pattern = Pattern.compile("\"progressive\":\\[\\{[^\\]]+]");
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                result = "{" + matcher.group() + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String extractDuration(String html) {
        String result = "0";

        try {
            // Captures everything after the first "duration": up to the next comma, so
            // "duration":125,"x" gives 125. The text is kept as a string, and no match leaves "0".
            Pattern pattern = Pattern.compile("\"duration\":([^,]+)");
            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                result = matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isVimeoUrl(String url) {
        try {
            Pattern pattern = Pattern.compile("^(http(s)?://)?(www\\.)?vimeo"
                    + "\\.com/([^/]{9})/?$");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        // Network calls run on an io scheduler and the subscriber is called on the Android main
        // thread.
        rx.Observable.just(url)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        String html = HttpClient.getInstance().getBody(url, null);
                        if (html != null) {
                            return extractJsonLd(html);
                        }
                        return null;
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String jsonLd) {
                        // A page without a JSON-LD block yields "", which ends here as null.
                        if (jsonLd != null && !jsonLd.equals("")) {
                            try {
                                String playerUrl = "";
                                JSONArray ja = new JSONArray(jsonLd);

                                // Only the first JSON-LD entry is used. getString throws if
                                // embedUrl, thumbnailUrl or name is missing, and the catch then
                                // yields null.
                                if (ja.length() > 0) {
                                    JSONObject jo = ja.getJSONObject(0);
                                    playerUrl = jo.getString("embedUrl");
                                    thumbnail = jo.getString("thumbnailUrl");
                                    title = jo.getString("name");
                                }

                                if (playerUrl != null && !playerUrl.equals("")) {
                                    String html = HttpClient.getInstance().getBody(playerUrl, null);
                                    if (html != null) {
                                        // Line breaks are removed so values captured later, such
                                        // as the duration, hold none.
                                        html = html.replaceAll("\r", "");
                                        html = html.replaceAll("\n","");
                                        return html;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return null;
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String player) {
                        if (player != null) {
                            return buildResult(player);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
