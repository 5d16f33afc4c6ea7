/*
 * Turns a post link into a JSON result listing the post's images and videos, reading the page HTML
 * from the shared browser screen instead of fetching it. onResult stores the link's shortcode in a
 * field, then on an I/O thread asks BrowserActivity for its web content. It passes that HTML on
 * only when the screen's loaded URL equals the link. buildResult pulls the embedded JSON out
 * through extractAdditionalData, finds the media object and writes an info block whose data array
 * lists images before videos. The subscriber gets the string on the main thread, or null when no
 * page content was available.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;
import android.util.Log;

import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.common.AppUtils;

import app.download.callback.UrlCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramParser implements UrlCallback {
    /**
     * Written by onResult's first map step and read by its second, so the value belongs to the
     * most recent call on this instance; it starts empty.
     */
    String shortcode="";

    /**
     * Returns the 11-character segment after "/p/" or "/tv/", taken from the first such place in
     * the link, or "" when there is none; e.g. "/p/ABCDEFGHIJK/" gives "ABCDEFGHIJK", a
     * 12-character segment gives its first 11, and a 10-character one gives "". A null link makes
     * matcher throw, which the catch turns into "".
     */
    public static String extractShortcode(String url) {
        String code = "";
        try {
            Pattern pattern =
                    Pattern.compile("instagram\\.com/(p|tv)/([^/]{11})");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                Log.e("devlog","group 1 "+matcher.group(1));
                Log.e("devlog","group 2 "+matcher.group(2));
                code=matcher.group(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * A non-empty shortcode means the HTML is a feed page and the post is looked up among its
     * timeline edges; an empty one means a single post page. The result carries code 0 only
     * when the post's media were read.
     */
    private String buildResult(String html, String shortcode) {
        // collect image urls
        List<String> images = new ArrayList<>();
        // Kept apart from images so that every video entry follows all image entries in the output
        // array.
        List<String> videos = new ArrayList<>();
        // as title
        String mediaShortcode = "";

        // Any JSONException here, from a missing key or unparsable text, ends the lookup early;
        // the result below is built from whatever the lists hold by then.
        try {
            String metaJson = extractAdditionalData(html);
            // When extractAdditionalData finds no match it returns "", parsing that throws, and
            // both lists stay empty.
            JSONObject metaTarget = new JSONObject(metaJson);
            JSONObject mediaObj = null;

            // A non-empty shortcode is passed only for feed pages, whose JSON nests posts under
            // user.edge_web_feed_timeline.edges instead of graphql.shortcode_media.
            if (!TextUtils.isEmpty(shortcode)) {
                JSONObject feedObj = metaTarget.getJSONObject("user").getJSONObject("edge_web_feed_timeline");
                JSONArray medias = feedObj.getJSONArray("edges");
                // filter media by requested shortcode
                for (int i = 0; i < medias.length(); i++) {
                    // Each edge wraps its post in "node"; when no node's shortcode equals the
                    // requested one, mediaObj stays null.
                    JSONObject media = medias.getJSONObject(i).getJSONObject("node");
                    if (shortcode.equals(media.getString("shortcode"))) {
                        mediaObj = media;
                        // replace [metaJson] value to fit later parse logic
                        metaJson = media.toString();
                        break;
                    }
                }
            } else {
                // p/tv media standard format
                mediaObj = metaTarget.getJSONObject("graphql")
                        .getJSONObject("shortcode_media");
            }

            // Dumps the page for inspection, then skips media parsing.
            if (mediaObj == null) {
                AppUtils.logLong(html);
                throw new JSONException("media not found");
            }

            // parse image from single picture or video
            if (metaJson.indexOf("edge_sidecar_to_children") == -1) {
                boolean isVideo = mediaObj.getBoolean("is_video");
                // add image as preview
                images.add(mediaObj.getString("display_url"));
                // Used only as the suffix of the title built below.
                mediaShortcode = mediaObj.getString("shortcode");
                if (isVideo) {
                    // add video real url
                    videos.add(mediaObj.getString("video_url"));
                }
            } else {
                // parse multiple items
                JSONObject mediaItems = mediaObj.getJSONObject("edge_sidecar_to_children");
                JSONArray jsonArray = mediaItems.getJSONArray("edges");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    JSONObject node = item.getJSONObject("node");
                    if (node != null) {
                        images.add(node.getString("display_url"));
                        // get first item as title
                        if (TextUtils.isEmpty(mediaShortcode) && node.has("shortcode")) {
                            mediaShortcode = node.getString("shortcode");
                        }
                        // add video real url
                        if (node.getBoolean("is_video")) {
                            videos.add(node.getString("video_url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // build json result
        JSONObject result = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("host", "Instagram");
            info.put("duration", "0");
            // With no shortcode read, the title ends in the fixed prefix alone.
            info.put("title", "Instagram post by Instagram_" + mediaShortcode);
            // With no image collected, get(0) throws, and the catch below leaves "{}".
            info.put("thumbnail", images.get(0));
            JSONArray medias = new JSONArray();
            // Each entry gets a fixed format and type and a 0 by 0 size, since the page JSON is
            // not read for dimensions here.
            if (images.size() > 0) {
                for (String imageUrl : images) {
                    JSONObject item = new JSONObject();
                    item.put("url", imageUrl);
                    // default as JPEG
                    item.put("format", "jpg");
                    item.put("type", "image");
                    // width and height unknown
                    item.put("width", 0);
                    item.put("height", 0);
                    medias.put(item);
                }
            }
            if (videos.size() > 0) {
                for (String videoUrl : videos) {
                    JSONObject item = new JSONObject();
                    item.put("url", videoUrl);
                    // default as MP4
                    item.put("format", "mp4");
                    item.put("type", "video");
                    // width and height unknown
                    item.put("width", 0);
                    item.put("height", 0);
                    // with no audio record
                    item.put("audio_url", "");
                    medias.put(item);
                }
            }
            info.put("data", medias);
            result.put("info", info);
            // Reached only after every put above succeeded, so a result carrying code 0 always has
            // an info block with a thumbnail.
            result.put("code", 0);
            result.put("message", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * extract JSON data of additional information for target post
     */
    public static String extractAdditionalData(String html) {
        // window.__additionalDataLoaded('/xxxxxx/',{...});</script>
        Pattern pattern = Pattern.compile("window.__additionalDataLoaded\\([^{]+([\\s\\S]*?)\\);</script>");
        Matcher matcher = pattern.matcher(html);
        String data = "";
        if (matcher.find() && matcher.groupCount() >= 1) {
            data = matcher.group(1);
        }
        return data;
    }

    public static boolean isInstagramUrl(String url) {
        boolean result = false;
        try {
            // http(s)://www.instagram.com/p/xxx/ : match /(p|tv)/([^/]{11})/
            Pattern pattern = Pattern.compile("^(http(s)?://)?(www\\.)?instagram\\.com/(p|tv)/([^/]{11})/?.*");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            result = matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        rx.Observable.just(url).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                // Stored before the page lookup so the next map step can pass it to buildResult on
                // feed pages.
                shortcode=extractShortcode(s);

                if (BrowserActivity.getInstance() != null) {
                    // Called before getLoadUrl and getWebViewContent so that the screen's content
                    // is prepared before it is read.
                    BrowserActivity.getInstance().initWebContent();
                    // Page text is used only when the browser's current URL is exactly this link;
                    // any other case emits null, which the next step passes through unchanged.
                    if (s.equals(BrowserActivity.getInstance().getLoadUrl())) {
                        String content = BrowserActivity.getInstance().getWebViewContent();
                        if (!TextUtils.isEmpty(content)) {
                            return content;
                        }
                    }
                }
                return null;
            }
        }).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                if (s != null) {
                    String code="";
                    // The feed marker selects the timeline search in buildResult; on any other
                    // page an empty code selects the single-post path.
                    if(s.indexOf("window.__additionalDataLoaded('feed',")!=-1){
                        code=shortcode;
                    }
                    return buildResult(s, code);
                }
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
