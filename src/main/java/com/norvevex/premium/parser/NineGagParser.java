/*
 * Resolves a post page to the YouTube video it embeds, then delegates the stream lookup. onResult
 * fetches the page on an I/O thread, extracts an 11-character external id, and on the main thread
 * passes the built watch URL and the same subscriber to YoutubeStreamParser, so the final JSON
 * comes from that parser. When no id is found the caller receives onError instead. isNineGagUrl
 * lets callers route matching post URLs here.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NineGagParser implements UrlCallback {
    /**
     * %s is replaced by the extracted video id.
     */
    private String watchUrlTemplate = "https://www.youtube.com/watch?v=%s";

    @Override
    public void onResult(String videoUrl, Subscriber<String> callback) {
        Observable.just(videoUrl).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String body = HttpClient.getInstance().getBody(s, null);
                return extractVideoId(body);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String videoId) {
                // the post embeds a YouTube video, so the YouTube parser does the rest
                if (!TextUtils.isEmpty(videoId)) {
                    new YoutubeStreamParser().onResult(String.format(watchUrlTemplate, videoId), callback);
                    return;
                }
                // The error carries no message, so the subscriber cannot tell a missing id apart
                // from other causes by text.
                callback.onError(new Throwable());
            }

            // Completion is not forwarded here, so when the id is missing the callback sees only
            // onError.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    private String extractVideoId(String body) {
        try {
            // The id must be exactly 11 word characters or hyphens; a null body makes matcher
            // throw, which is caught, and "" is returned.
            Matcher matcher = Pattern.compile("data-external-id=\"([\\w-]{11})\"", Pattern.MULTILINE).matcher(body);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNineGagUrl(String url) {
        try {
            // Accepts any single subdomain or none, and any path that starts with /tv/p/ followed
            // by at least one character.
            if (Pattern.compile("^https?://([^.]+\\.)?9gag\\.com/tv/p/.+").matcher(url.trim().toLowerCase()).find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
