/*
 * Resolves a TVF Play episode page to Brightcove playback data in four steps on the io scheduler.
 * The steps fetch the site's episode API, read the account id, video id and video tag and fetch
 * the player script, extract the policy key and call the playback API, then build the result JSON
 * or fall back to the tag's src. The ids and tag live in fields that the second step writes and
 * later steps read, so they hold the values of the latest call. The final subscriber passes JSON
 * or null straight to the caller and hands any string starting with http to YoutubeStreamParser.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 这是http://tvfplay.com/的视频解析，使用Brightcove接口播放，方案:
 * 1.第一步根据原始的链接http://tvfplay.com/episode/the-thundermans/season-1/episode-9/拼接网页接口https://tvfplay.com/api/episode/the-thundermans/season-1/episode-9/
 * 2.第二步请求上述接口得到Brightcove的episode.video_account_id（视频账号ID）、episode.brightcove_video_id（对应视频的ID）和episode.video_tag
 * 3.第三步根据通过第二步的accountId拼接接口http://players.brightcove.net/{accountId}/default_default/index.min.js得到policyKey（播放的验证信息）
 * 4.第四步根据第二步的accountId和brightcove_video_id来拼接https://edge.api.brightcove.com/playback/v1/accounts/{accountId}/videos/{video_id}
 */
public class TvfPlayParser implements UrlCallback {

    /**
     * The second step of onResult fills these fields. They stay empty if that step never parses
     * the episode, and then the later non-empty checks fail.
     */
    String accountId = "";
    String videoId = "";
    String videoTag = "";

    /**
     * 从video标签中提取src属性中的播放链接
     */
    private String extractSrc(String videoTag) {
        try {
            // Turns backslash-escaped quotes back into plain ones, so a tag whose src value is
            // still escaped from its JSON string matches the pattern below.
            String temp = videoTag.replaceAll("\\\\\"", "\"");
            Matcher matcher = Pattern.compile("src=\"([^\"]+)\"").matcher(temp);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从Brightcove播放器脚本中提取policyKey
     */
    private String extractPolicyKey(String jsContent) {
        try {
            // The pattern has no spaces around the colon and needs double quotes, so it finds the
            // key only in that compact form; the first match wins.
            Matcher matcher = Pattern.compile("policyKey:\"([^\"]+)\"", Pattern.MULTILINE).matcher(jsContent);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 匹配形如http://tvfplay.com/episode/the-thundermans/season-1/episode-9/中的the-thundermans/season-1/episode-9/
     */
    private String extractEpisodePath(String url) {
        try {
            Matcher matcher = Pattern.compile("https?://([^.]+\\.)?tvfplay\\.com/episode/([^/]+/[^/]+/[^/]+.*)", Pattern.CASE_INSENSITIVE).matcher(url.trim());
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(matcher.groupCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解析Brightcove接口返回的JSON，取name、thumbnail、duration（毫秒），以及sources中带height的src
     */
    private String buildBrightcoveResult(String brightcoveResult) {
        // Returns one of three things: the result JSON, the bare src URL from the video tag when
        // sources is empty, or "{}". The "{}" comes back when nothing fits or a JSONException is
        // thrown, including when the sources key is absent.
        JSONObject temp = new JSONObject();
        try {
            JSONObject json = new JSONObject(brightcoveResult);
            JSONArray sources = json.getJSONArray("sources");
            if (sources == null || sources.length() <= 0) {
                //如果sources为空，备选方案是直接播放video标签中的src
                if (!TextUtils.isEmpty(videoTag)) {
                    String src = (extractSrc(videoTag));
                    if (!TextUtils.isEmpty(src)) {
                        return src;
                    }
                }
            } else {
                String name = json.getString("name");

                String thumbnail = json.getString("thumbnail");

                long duration = json.getLong("duration");
                // Integer division drops the fraction: 125999 ms becomes 125 seconds.
                duration = duration / 1000;

                JSONObject info = new JSONObject();
                info.put("host", "TVFPlay");
                info.put("title", name);
                info.put("thumbnail", thumbnail);
                info.put("duration", duration);

                // Keyed by height, so when two sources share a height the later one wins. HashMap
                // order is not defined, so data is not sorted by height.
                Map<Integer, String> urlMap = new HashMap<>();
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject source = sources.getJSONObject(i);
                    // Sources without a height are skipped.
                    if (!source.has("height")) {
                        continue;
                    }
                    int height = source.getInt("height");
                    String src = source.getString("src");
                    urlMap.put(height, src);
                }

                JSONArray data = new JSONArray();
                for (Integer key : urlMap.keySet()) {
                    JSONObject item = new JSONObject();
                    String src = urlMap.get(key);
                    item.put("url", src);
                    item.put("format", "mp4");
                    item.put("type", "video");
                    item.put("width", 0);
                    item.put("height", key);
                    item.put("audio_url", "");

                    data.put(item);
                }

                info.put("data", data);

                temp.put("info", info);
                temp.put("code", 0);
                temp.put("message", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp.toString();
    }


    public static boolean isTvfPlayUrl(String url) {
        // The trimmed, lowercased URL needs three path segments after /episode/, on tvfplay.com or
        // one subdomain of it; anything may follow.
        boolean result = false;

        try {
            Pattern pattern = Pattern.compile("^https?://([^.]+\\.)?tvfplay\\.com/episode/[^/]+/[^/]+/[^/]+.*");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onResult(final String url, final rx.Subscriber<String> callback) {
        Observable.just(url).map(new Func1<String, String>() {
            @Override
            public String call(String webPageUrl) { //原始的http://tvfplay.com/episode/the-thundermans/season-1/episode-9/
                // Holds the episode API response body, or null when no episode path is found.
                String youtubeUrl = null;
                String episodePath = extractEpisodePath(webPageUrl);
                if (!TextUtils.isEmpty(episodePath)) {//得到https://tvfplay.com/api/episode/the-thundermans/season-1/episode-9/
                    episodePath = String.format("https://tvfplay.com/api/episode/%s", episodePath);
                    youtubeUrl = HttpClient.getInstance().getBody(episodePath, null);
                }
                return youtubeUrl;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String body) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject json = new JSONObject(body);

                        JSONObject episode = json.getJSONObject("episode");

                        // These writes pass values to the later steps through the fields. A
                        // missing key throws, and this step then returns null.
                        TvfPlayParser.this.accountId = episode.getString("video_account_id");
                        TvfPlayParser.this.videoId = episode.getString("brightcove_video_id");
                        TvfPlayParser.this.videoTag = (episode.getString("video_tag"));

                        if (!TextUtils.isEmpty(TvfPlayParser.this.accountId)) {
                            // The player script for this account is requested over http.
                            String jsUrl = String.format("http://players.brightcove.net/%s/default_default/index.min.js", accountId);
                            String jsContent = HttpClient.getInstance().getBody(jsUrl, null);
                            return jsContent;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String jsContent) {
                if (!TextUtils.isEmpty(jsContent)) {
                    String policyKey = (extractPolicyKey(jsContent));

                    // Both the policy key and the video id are needed; the key is sent as the pk
                    // parameter of the Accept header.
                    if (!TextUtils.isEmpty(policyKey) && !TextUtils.isEmpty(videoId)) {
                        String brightcoveApiUrl = String.format("https://edge.api.brightcove.com/playback/v1/accounts/%s/videos/%s", accountId, videoId);
                        HashMap<String, String> requestHeaders = new HashMap<>();
                        requestHeaders.put("Accept", "application/json;pk=" + policyKey);
                        String brightcoveResult = HttpClient.getInstance().getBody(brightcoveApiUrl, requestHeaders);
                        return brightcoveResult;
                    }
                }
                return null;
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String brightcoveResult) {
                // An empty playback response falls back to the src in the video tag; with neither,
                // null is emitted.
                if (!TextUtils.isEmpty(brightcoveResult)) {
                    return buildBrightcoveResult(brightcoveResult);
                } else {
                    //如果Brightcove接口没有返回数据，备选方案是直接播放video标签中的src
                    if (!TextUtils.isEmpty(videoTag)) {
                        String src = (extractSrc(videoTag));
                        if (!TextUtils.isEmpty(src)) {
                            return src;
                        }
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {

            // onCompleted is not forwarded to the caller's subscriber, while errors are.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onNext(String url) {
                // A bare src URL starts with http and is resolved again by YoutubeStreamParser
                // with the same callback. Result JSON starts with { and, like null, goes straight
                // to the caller.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    new YoutubeStreamParser().onResult(url, callback);
                } else {
                    callback.onNext(url);
                }
            }

        });
    }

}
