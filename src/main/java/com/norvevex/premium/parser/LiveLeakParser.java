/*
 * Fetches a video page over HTTP and turns its source tags and Open Graph title and image tags
 * into a JSON result. onResult chains three map steps on an I/O thread: it downloads the body,
 * stores title and thumbnail in fields while collecting the raw source tags, then hands the tag
 * list to buildResult, which derives url, format and height from each tag. Because the fields are
 * filled in step two and read in step three, that order is required. An empty body yields null,
 * and a page with no source tags yields "{}".
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http://www.liveleak.com/view?t=8Pi6n_1540025559
 */
public class LiveLeakParser implements UrlCallback {
    /**
     * Overwritten each time a non-empty page is parsed and read later by buildResult; both keep
     * their previous values after an empty body.
     */
    private String title = "";
    private String thumbnail = "";

    private String buildResult(List<String> sources) {
        JSONObject result = new JSONObject();

        // With no source tags the result stays "{}", with no code key.
        if (sources.size() > 0) {
            try {
                result.put("code", 0);
                result.put("message", "");
                JSONObject info = new JSONObject();
                info.put("host", "LiveLeak");
                info.put("duration", "0");
                info.put("title", title);
                info.put("thumbnail", thumbnail);
                JSONArray medias = new JSONArray();

                // One video entry per collected tag, in page order, duplicates included.
                for (String sourceItem : sources) {
                    JSONObject item = new JSONObject();
                    item.put("url", extractUrl(sourceItem));
                    item.put("format", extractFormat(sourceItem));
                    item.put("type", "video");
                    item.put("width", 0);
                    // Carries the string from extractHeight, which is "" when the src has no
                    // height part.
                    item.put("height", extractHeight(sourceItem));
                    item.put("audio_url", "");
                    medias.put(item);
                }

                info.put("data", medias);
                result.put("info", info);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * extract multiple source items
     */
    private List<String> extractSources(String html) {
        List<String> matches = new ArrayList<>();
        try {
            // <source src="https://cdn.liveleak.com/mp4-h264/ll_archive/2018/24/691ce9af1ff1e70df81a67394e8eb78f_HQ.mp4?a=1540040640_f7bc11bb025021fb6ce6a24eaa7ae8e1" type="video/mp4; codecs=" avc1.42E01E, mp4a.40.2""/>
            // <source src="https://cdn.liveleak.com/mp4-h264/ll_archive/2018/24/691ce9af1ff1e70df81a67394e8eb78f_M.mp4?a=1540040640_487e15a91d725of5feb8be65e3940" type="video/mp4; codecs=" avc1.42E01E, mp4a.40.2""/>
            Pattern pattern = Pattern.compile("<source src[^>]+", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                matches.add(matcher.group());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matches;
    }

    /**
     * extract height
     *
     * @param source <source src="https://cdn.liveleak.com/mp4-h264/ll_archive/2018/24/691ce9af1ff1e70df81a67394e8eb78f_HQ.mp4?a=1540040640_f7bc11bb025021fb6ce6a24eaa7ae8e1" type="video/mp4; codecs=" avc1.42E01E, mp4a.40.2"" data-res="HQ" data-l="https://cdn.liveleak.com/mp4-h264/ll_archive/2018/24/691ce9af1ff1e70df81a67394e8eb78f_HQ.mp4?a=1540040640_f7bc11bb025021fb6ce6a24eaa7ae8e1"/>
     */
    private static String extractHeight(String source) {
        String result = "";
        try {
            Pattern pattern = Pattern.compile("\\.[^.]+\\.[^_]+_([^p]+)p\\.[^?]+\\?");
            Matcher matcher = pattern.matcher(source);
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
     * extract format
     *
     * @param source <source src="https://cdn.liveleak.com/mp4-h264/ll_archive/2018/24/691ce9af1ff1e70df81a67394e8eb78f_HQ.mp4?a=1540040640_f7bc11bb025021fb6ce6a24eaa7ae8e1" type="video/mp4; codecs=" avc1.42E01E, mp4a.40.2""/>
     */
    private String extractFormat(String source) {
        String result = "";
        try {
            // type="[^/]+/([^"]+)"
            Pattern pattern = Pattern.compile("type=\"[^/]+/([^\"]+)\"");
            Matcher matcher = pattern.matcher(source);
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
     * extract url prop
     *
     * @param source <source src="https://cdn.liveleak.com/mp4-h264/ll_archive/2018/24/691ce9af1ff1e70df81a67394e8eb78f_HQ.mp4?a=1540040640_f7bc11bb025021fb6ce6a24eaa7ae8e1" type="video/mp4; codecs=" avc1.42E01E, mp4a.40.2""/>
     */
    private String extractUrl(String source) {
        String result = "";
        try {
            // <source src="([^"]+)
            Pattern pattern = Pattern.compile("<source src=\"([^\"]+)\"");
            Matcher matcher = pattern.matcher(source);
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
     * extract thumbnail url
     *
     * @param html <meta property="og:image" content="http://www.liveleak.com/thumb_portrait/8Pi6n_1540025559.jpg"/>
     */
    private String extractThumbnail(String html) {
        String result = "";
        try {
            Pattern pattern =
                    Pattern.compile("<meta property=\"og:image\" content=\"(((?!\"/>).)+)\"/>");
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
     *
     * @param html <meta property="og:title" content="Hotel in Stockholm, Sweden is built on ice and faces melting soon in global warming Live Leak" />
     */
    private String extractTitle(String html) {
        String result = "";
        try {

            // Same shape as the thumbnail pattern: the content must sit on one line and be
            // followed directly by `"/>`, otherwise "" is returned.
            Pattern pattern =
                    Pattern.compile("<meta property=\"og:title\" content=\"(((?!\"/>).)+)\"/>");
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
     * check LiveLeak url
     */
    public static boolean isLiveLeakUrl(String url) {
        boolean result = false;
        try {
            // http(s)://www.liveleak.com/view?t=8Pi6n_1540025559
            // http(s)://m.liveleak.com/view?VdjFBmDM5nkkk=CF951o6XC2B
            Pattern pattern =
                    Pattern.compile("^http(s)?://((www)|m)\\.liveleak\\.com/view\\?[a-zA-Z0-9_]+=[0-9a-zA-Z_]+$");
            Matcher matcher = pattern.matcher(url.trim().toLowerCase());
            result = matcher.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onResult(String url, rx.Subscriber<String> subscriber) {
        rx.Observable.just(url)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // Runs on the I/O scheduler set by subscribeOn below, so the network call
                        // stays off the main thread.
                        return HttpClient.getInstance().getBody(s,null);
                    }
                })
                .map(new rx.functions.Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String s) {
                        // A null or empty body emits null, and the last step passes that null on
                        // to the subscriber.
                        if (!TextUtils.isEmpty(s)) {
                            title = extractTitle(s);
                            thumbnail = extractThumbnail(s);
                            return extractSources(s);
                        }
                        return null;
                    }
                })
                .map(new rx.functions.Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> strings) {
                        if (strings != null) {
                            return buildResult(strings);
                        }
                        return null;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
