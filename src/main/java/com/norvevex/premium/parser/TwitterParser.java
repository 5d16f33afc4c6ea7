/*
 * Resolves a tweet URL into a JSON list of its images and MP4 video variants and delivers it to an
 * RxJava subscriber. onResult chains four steps on an IO thread. It fetches the tweet's photo page
 * to scrape og:image URLs and og:title into fields, then fetches the video player page and its
 * player script to pull an authorization value. It then calls the statuses/show API with that
 * header, and buildResult merges the returned JSON with the scraped fields. The fields carry state
 * from the first step onward, so one instance handles one URL at a time.
 */
package com.norvevex.premium.parser;

import android.text.Html;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import com.norvevex.premium.common.AppUtils;

public class TwitterParser implements UrlCallback {

    /**
     * Set from the request URL in the first step. Later steps format this field, not their own
     * argument, into the player and API URLs, and buildResult appends it to the title.
     */
    private String tweetId = "";
    private String thumbnailUrl = "";
    private String title = "";
    /**
     * Comma-joined og:image URLs, such as "a.jpg,b.jpg". buildResult and onResult split the string
     * on commas to get the individual URLs back.
     */
    private String imageUrls = "";

    private static String extractImages(String body) {
        String imageUrls = "";
        try {
            // The [^a-zA-Z]+ gaps allow only non-letter characters, such as spaces and quotes,
            // between meta, property and content. An extra attribute placed in between prevents a
            // match.
            String pattern = "<meta[^a-zA-Z]+property=\"og:image\"[^a-zA-Z]+content=\"([^\"]+)";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            int count = 0;
            // Every match is appended in page order, with a comma before each one after the first.
            // The method returns "" when nothing matches or the body is null.
            while (matcher.find() && matcher.groupCount() >= 1) {
                imageUrls = imageUrls + (count == 0 ? "" : ",") + matcher.group(1);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imageUrls;
    }

    private static String extractTitle(String body) {
        try {
            String pattern = "<meta[^a-zA-Z]+property=\"og:title\"[^a-zA-Z]+content=\"([^\"]+)";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            // Only the first og:title is used. The method returns "" when there is none.
            if (matcher.find() && matcher.groupCount() >= 1) {
                // The content is trimmed and then HTML-unescaped, so entities such as &amp; become
                // plain characters.
                return Html.fromHtml(matcher.group(1).trim()).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String extractTweetId(String url) {
        try {
            // Takes the first run of at least 18 digits after /status/. For example,
            // .../status/123456789012345678/video/1 gives 123456789012345678. The optional photo/1
            // or video/1 suffix does not change the result. The method returns "" on no match or
            // null input.
            String pattern = "/status/([0-9]{18,})/?((photo/1)|(video/1))?";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Merges two sources into one result: image entries from the scraped imageUrls field and MP4
     * entries from the API JSON body. Either source can set code 0. If neither adds an entry, the
     * final block sets code -1.
     */
    private String buildResult(String body) {

        JSONObject object = new JSONObject();

        JSONArray formats = new JSONArray();

        JSONObject info = new JSONObject();
        try {
            info.put("host", "Twitter");
            // For example, title "Hello" with id 123456789012345678 gives
            // "Hello_123456789012345678", and an empty title gives "Tweet_123456789012345678".
            info.put("title", !TextUtils.isEmpty(title) ? title + "_" + tweetId : "Tweet_" + tweetId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 图片
        if (!TextUtils.isEmpty(imageUrls)) {
            // Each image gets its format from AppUtils.getFileSuffix, type image and a 0x0 size.
            // The thumbnail is the first image, set in onResult.
            try {
                object.put("code", 0);
                object.put("message", "");
                info.put("duration", 0);
                info.put("thumbnail", thumbnailUrl);

                String[] imageUrlArray = imageUrls.split(",");
                for (int i = 0; i < imageUrlArray.length; i++) {
                    JSONObject urlItem = new JSONObject();
                    urlItem.put("url", imageUrlArray[i]);
                    urlItem.put("format", AppUtils.getFileSuffix(imageUrlArray[i]));
                    urlItem.put("type", "image");
                    urlItem.put("width", 0);
                    urlItem.put("height", 0);
                    urlItem.put("audio_url", "");
                    formats.put(urlItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 视频
        try {
            // Only the first media item is read. Any missing key along
            // extended_entities.media[0].video_info.variants throws into the catch below, which
            // leaves just the image entries, as for a photo-only tweet.
            JSONObject media = new JSONObject(body)
                    .getJSONObject("extended_entities")
                    .getJSONArray("media").getJSONObject(0);

            JSONObject videoInfo = media.getJSONObject("video_info");
            JSONArray variants = videoInfo.getJSONArray("variants");

            if (variants != null && variants.length() > 0) {
                object.put("code", 0);
                object.put("message", "");

                long duration = 0;
                try {
                    duration = videoInfo.getLong("duration_millis");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // duration_millis is converted to whole seconds by long division, so 30500 becomes
                // 30. A missing value gives 0. This step and the next overwrite the image branch's
                // duration and thumbnail.
                info.put("duration", duration / 1000);
                info.put("thumbnail", media.getString("media_url_https"));

                // 此处给个初始值：240
                int height = 240;
                // original_info.height replaces the 240 default when present. That value then
                // serves as the height of any variant whose URL lacks a WIDTHxHEIGHT segment.
                try {
                    JSONObject original_info = media.getJSONObject("original_info");
                    height = original_info.getInt("height");
                } catch (Exception e) {
                }
                for (int i = 0; i < variants.length(); i++) {
                    JSONObject variant = variants.getJSONObject(i);
                    String content_type = variant.getString("content_type");
                    // Only video/mp4 variants are listed. Variants with any other content type are
                    // skipped.
                    if ("video/mp4".equals(content_type)) {
                        String url = variant.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // For example, .../vid/1280x720/clip.mp4 gives 720. A URL without that
                            // segment yields "", parseInt throws, and the fallback height is used.
                            String heightStr = extractHeight(url);
                            int variantHeight;
                            try {
                                variantHeight = Integer.parseInt(heightStr);
                            } catch (Exception e) {
                                variantHeight = height;
                            }
                            JSONObject urlItem = new JSONObject();
                            urlItem.put("url", url);
                            urlItem.put("format", "MP4");
                            urlItem.put("type", "video");
                            urlItem.put("width", 0);
                            urlItem.put("height", variantHeight);
                            urlItem.put("audio_url", "");

                            formats.put(urlItem);
                        }
                    }
                }
                info.put("data", formats);
                object.put("info", info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // With at least one entry, info and data are attached. With none, code becomes -1 and
            // info is omitted, even if an earlier branch set code 0.
            if (formats.length() > 0) {
                info.put("data", formats);
                object.put("info", info);
            } else {
                object.put("code", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String extractAuthorization(String body) {
        try {
            // Scans the player script text for authorization:"...", and returns the quoted value,
            // or "" when it is absent. onResult sends this value as the authorization header of
            // the API request.
            String pattern = "authorization:\"([^\"]+)\",";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String extractPlayerScript(String body) {
        try {
            // Finds the first script tag that loads a file under abs.twimg.com/web-video-player/.
            // The negative lookahead lets the path run only up to the first .js, so the captured
            // URL ends there.
            String pattern = "<script src=\"(https://abs.twimg.com/web-video-player/((?!\\.js).)+\\.js)\"></script>";
            Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher matcher = p.matcher(body);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String extractStatusId(String url) {
        try {
            String pattern = "[^/]+/status/([0-9]{18,})";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String extractHeight(String url) {
        try {
            // Returns the digits after the x in the first /WIDTHxHEIGHT segment, or "" when there
            // is none.
            String pattern = "/[0-9]+x([0-9]+)";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isTwitterUrl(String url) {
        try {
            String pattern = "^(http(s)?://)?((www|mobile)\\.)?twitter\\.com/[^/]+/status/[0-9]{18,}((/?((photo/1)|(video/1))?)|\\?.*)";
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(url.trim().toLowerCase());
            if (matcher.matches()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResult(String url, final rx.Subscriber<String> subscriber) {
        // The subscriber receives buildResult's JSON on the main thread, or null when the API body
        // is null.
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() { // (status/1234567890) -> (1234567890)
                    @Override
                    public String call(String arg) {// arg = url
                        tweetId = extractTweetId(arg);
                        // The photo page is fetched only for its og meta tags. A null body leaves
                        // imageUrls, title and thumbnailUrl unchanged.
                        String imageUrl = String.format("https://twitter.com/%s/photo/1", extractStatusId(arg));
                        HttpClient client = HttpClient.getInstance();
                        String body = client.getBody(imageUrl, null);
                        if (body != null) {
                            imageUrls = extractImages(body);
                            title = extractTitle(body);
                            // With no images, splitting "" yields one empty element, so the
                            // thumbnail becomes "".
                            thumbnailUrl = imageUrls.split(",")[0];
                        }
                        return tweetId;
                    }
                })
                .map(new rx.functions.Func1<String, String>() { // (tweetId) -> (authorization)
                    @Override
                    public String call(String arg) {// arg = tweetId
                        String videoPlayerUrl = String.format("https://twitter.com/i/videos/tweet/%s", tweetId);
                        HttpClient client = HttpClient.getInstance();
                        String body = client.getBody(videoPlayerUrl, null);
                        // The player page is used only to locate the player script URL, and the
                        // authorization value is read from that script's contents. Both requests
                        // must finish before the API call in the next step.
                        body = extractPlayerScript(body);
                        body = client.getBody(body, null);
                        return extractAuthorization(body);
                    }
                })
                .map(new rx.functions.Func1<String, String>() { // (authorization) -> (status json)
                    @Override
                    public String call(String arg) {// arg = authorization
                        // Only the id, taken from the tweetId field, varies in this URL. The
                        // authorization from the previous step travels as a request header.
                        String showUrl = String.format("https://api.twitter.com/1.1/statuses/show.json?include_profile_interstitial_type=1&include_blocking=0&include_blocked_by=0&include_followed_by=0&include_want_retweets=0&include_mute_edge=1&include_can_dm=0&skip_status=1&cards_platform=Web-12&include_cards=1&include_ext_alt_text=true&include_reply_count=0&tweet_mode=extended&trim_user=false&include_ext_media_color=false&id=%s", tweetId);
                        HttpClient client = HttpClient.getInstance();
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("authorization", arg);
                        String body = client.getBody(showUrl, headers);
                        return body;
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String body) {
                        // A null API body emits null to the subscriber instead of calling
                        // buildResult.
                        if (body != null) {
                            return buildResult(body);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
