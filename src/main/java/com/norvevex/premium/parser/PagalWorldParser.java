/*
 * Fetches a song download page and turns its markup into a one-item audio JSON result. onResult
 * downloads the body on an I/O thread and hands it to buildResult, which first looks for the
 * download link in a "menu_row" block. Only when a link is found does it read the thumbnail,
 * title, format and a bitrate taken from the title. The result is "{}" when no link is found, and
 * the subscriber receives it on the main thread.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagalWorldParser implements UrlCallback {

    private String buildResult(String s) {
        JSONObject result = new JSONObject();
        try {
            String videoUrl = extractVideoUrl(s);
            if(!TextUtils.isEmpty(videoUrl)) {
                String thumbnail = extractThumbnail(s);
                String title = extractTitle(s);
                // The bitrate comes from the title text rather than the page, e.g. a title
                // containing "320 Kbps" gives 320 and a title without "Kbps" gives 0.
                int bitrate = extractBitrate(title);
                String format = extractFormat(s);
                // A page with no format row is still treated as mp3.
                if (TextUtils.isEmpty(format)) {
                    format = "mp3";
                }

                result.put("code", 0);
                result.put("message", "");
                JSONObject info = new JSONObject();
                info.put("host", "PagalWorld");
                info.put("duration", 0);
                info.put("title", title);
                info.put("thumbnail", thumbnail);
                JSONArray medias = new JSONArray();

                JSONObject item = new JSONObject();
                item.put("url", videoUrl);
                item.put("format", format);
                item.put("type", "audio");
                item.put("width", 0);
                // The height slot carries the bitrate number, since audio has no frame height.
                item.put("height", bitrate);
                item.put("audio_url", "");
                medias.put(item);

                info.put("data", medias);
                result.put("info", info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * extract video url
     */
    private String extractVideoUrl(String html) {
        String result = "";
        try {
            // <div class="menu_row">((?!<a).)+<a class="touch" href="([^"]+)"
            Pattern pattern = Pattern.compile("<div class=\"menu_row\">((?!<a).)+<a class=\"touch\" href=\"([^\"]+)\"", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 2) {
                    result = matcher.group(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract format
     */
    private String extractFormat(String html) {
        String result = "";
        try {
            // <div class="menu_row">((?!Format).)+Format\s*-\s*([^<]+)</div>
            Pattern pattern = Pattern.compile("<div class=\"menu_row\">((?!Format).)+Format\\s*-\\s*([^<]+)</div>", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                if (matcher.groupCount() >= 2) {
                    result = matcher.group(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract bit rate
     */
    private int extractBitrate(String s) {
        int result = 0;
        try {
            // (\d+)\s*Kbps
            Pattern pattern = Pattern.compile("(\\d+)\\s*Kbps", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    result = Integer.parseInt(matcher.group(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * extract thumbnail url
     */
    private static String extractThumbnail(String html) {
        String result = "";
        try {
            // <div class="menu_row">\s*<img src="([^"]+)"
            Pattern pattern = Pattern.compile("<div class=\"menu_row\">\\s*<img src=\"([^\"]+)\"", Pattern.MULTILINE);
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
     * extract title
     */
    private String extractTitle(String html) {
        String result = "";
        try {
            // <div class="content"><h2>(((?!</h2>).)+)</h2>
            Pattern pattern = Pattern.compile("<div class=\"content\"><h2>(((?!</h2>).)+)</h2>", Pattern.MULTILINE);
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
     * check PagalWorld url
     */
    public static boolean isPagalWorldUrl(String url) {
        try {
            // find() without a leading anchor lets the scheme appear anywhere, and the link must
            // end in two numeric path segments plus a name ending ".htm" or ".html"; there is no
            // lower-casing here, so the case must match. A null link is caught and gives false.
            Pattern pattern = Pattern.compile("http(s)?://(www\\.)?pagalworld\\.la/filedownload/\\d+/\\d+/.+\\.html?$");
            Matcher matcher = pattern.matcher(url);
            return matcher.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return HttpClient.getInstance().getBody(s,null);
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            // buildResult always returns a string, "{}" at least, so only an empty
                            // body yields null.
                            return buildResult(s);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
