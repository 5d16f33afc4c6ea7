/*
 * Scrapes a video page in three requests and reports one video as a JSON string. onResult fetches
 * the given page, follows its download button to a second page whose download anchor gives the
 * direct file URL, then fetches the page named by the player iframe of the first page. buildResult
 * reads the title, thumbnail, size and duration from that last page. The direct URL passes between
 * these steps through the videoUrl field, so one instance serves one request and buildResult must
 * run after the field is set. Any step that finds nothing makes the chain emit null instead of a
 * result.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;
import com.norvevex.premium.common.AppUtils;
import rx.functions.Func1;

public class DailyTubeParser implements UrlCallback {

    /**
     * Filled by the second stage of onResult and read by buildResult. While it is empty,
     * buildResult returns the empty object "{}".
     */
    private String videoUrl = "";

    private String buildResult(String html) {
        JSONObject info = new JSONObject();

        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                String title = findMetaContent(html, "title");
                String thumbnail = findMetaContent(html, "image");
                // Both stay 0 unless parsing succeeds. If width parses but height does not, width
                // keeps its value and height stays 0; an empty meta value also throws and is
                // caught below.
                int width = 0, height = 0;
                try {
                    width = Integer.parseInt(findMetaContent(html, "video:width"));
                    height = Integer.parseInt(findMetaContent(html, "video:height"));
                } catch (Exception e) {
                    // size stays unknown when the page has no usable meta tags
                }
                long duration = parseDuration(html);
                String format = AppUtils.getFileSuffix(videoUrl);

                // Keeps the format field non-empty when the direct URL has no suffix to read.
                if (TextUtils.isEmpty(format)) format = "mp4";

                // code 0 and an empty message sit at the top level beside info, where
                // ParserManager.getCode and getMessage read them; an object without code reads as
                // -1 there.
                info.put("code", 0);
                info.put("message", "");

                JSONObject item = new JSONObject();
                item.put("host", "DailyTube");
                item.put("duration", duration);
                item.put("title", title);
                item.put("thumbnail", thumbnail);

                // A single entry is listed, with no separate audio track.
                JSONArray dataList = new JSONArray();
                JSONObject data = new JSONObject();
                data.put("url", videoUrl);
                data.put("format", format);
                data.put("type", "video");
                data.put("width", width);
                data.put("height", height);
                data.put("audio_url", "");

                dataList.put(data);
                item.put("data", dataList);
                info.put("info", item);
            } catch (Exception e) {
                // On a JSON error, whatever was already put into info is still returned.
                e.printStackTrace();
            }
        }

        return info.toString();
    }

    private String findDownloadUrl(String html) {
        String url = "";

        try {
            // Expects a single-quoted href followed directly by id='download' in this exact form.
            // Only the first such anchor counts, and no match leaves the empty string. A null page
            // makes matcher throw, which the catch also turns into the empty string.
            Pattern pattern = Pattern.compile("<a href='([^']+)' id='download'>", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                url =  matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private long parseDuration(String html) {
        long duration = 0;

        try {
            // Reads a value such as T 1H 2M 3S (spaces allowed around numbers and letters) into
            // seconds: 1*3600 + 2*60 + 3 = 3723. All three parts must be present, otherwise the
            // result stays 0.
            Pattern pattern = Pattern.compile("<meta itemprop=\"duration\"" +
                    " content=\"T\\s*(\\d+)\\s*H\\s*(\\d+)\\s*M\\s*(\\d+)\\s*S\">", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 3) {
                duration = (Integer.parseInt(matcher.group(1)) * 60 * 60) +
                        (Integer.parseInt(matcher.group(2)) * 60) +
                        Integer.parseInt(matcher.group(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    private String findEmbedUrl(String html) {
        String url = "";

        try {
            // Takes the src of the first iframe placed directly inside the player container div.
            // The single quotes and the absence of whitespace between the tags are required for a
            // match.
            Pattern pattern = Pattern.compile("<div class=\"player-cntnr\"><iframe "
                    + "src='([^']+)'", Pattern.MULTILINE);

            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                url = matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private String findMetaContent(String html, String key) {
        String content = "";

        try {
            // The key is inserted into the regex unescaped; keys such as video:width match as
            // written because they hold no regex metacharacters. Attribute order must be property
            // then content. An empty content attribute does not match, giving the empty string.
            Pattern pattern = Pattern.compile("<meta property=\"og:" + key
                    + "\" content=\"([^\"]+)\"", Pattern.MULTILINE);

            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                content = matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    private String findDownloadButtonUrl(String html) {
        String url = "";

        try {
            // Needs the anchor to follow the download_button div with no space between them and
            // with a double-quoted href.
            Pattern pattern = Pattern.compile("<div class=\"download_button\">" +
                    "<a href=\"([^\"]+)\"", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) url = matcher.group(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static boolean isDailyTubeUrl(String url) {
        try {
            // The whole trimmed, lower-cased string must be a video_play.php address with an id of
            // letters, digits or underscores and nothing after it, so extra query parameters make
            // it fail. A null url throws inside the try and gives false.
            Pattern pattern = Pattern.compile("^http(s)?://dailytube\\.in/"
                    + "video_play.php\\?id=\\w+$");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        // The three map steps run on an io scheduler and the subscriber is called on the Android
        // main thread, so the blocking getBody calls stay off the main thread. A null from any
        // step flows on as a null item, which ParserManager turns into an error.
        rx.Observable.just(url)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        HttpClient httpClient = HttpClient.getInstance();
                        String originalHtml = httpClient.getBody(url, null);
                        return originalHtml;
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            // The button link on the first page leads to the page that holds the
                            // direct link.
                            String downloadUrl = findDownloadButtonUrl(html);

                            if (!TextUtils.isEmpty(downloadUrl)) {
                                HttpClient httpClient = HttpClient.getInstance();

                                // the download page holds the direct video link
                                downloadUrl = httpClient.getBody(downloadUrl, null);
                                // This assignment is what later lets buildResult produce a
                                // non-empty object.
                                videoUrl = findDownloadUrl(downloadUrl);

                                if (!TextUtils.isEmpty(videoUrl)) {
                                    // The metadata for the result comes from the embed page, not
                                    // from the page the user gave.
                                    String embedUrl = findEmbedUrl(html);

                                    if (!TextUtils.isEmpty(embedUrl)) {
                                        return httpClient.getBody(embedUrl, null);
                                    }
                                }
                            }
                        }

                        return null;
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        if (!TextUtils.isEmpty(html)) {
                            return buildResult(html);
                        }

                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
