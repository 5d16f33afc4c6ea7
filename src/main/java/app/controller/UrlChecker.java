/*
 * Asks the server whether a URL is accepted and reports through UrlCheckCallback: onValid only for
 * a reply whose code is 0, onInvalid for network errors, other codes or unreadable replies. The
 * Context argument is not kept.
 */
package app.controller;

import android.content.Context;

import app.ads.HttpClient;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class UrlChecker {

    public interface UrlCheckCallback {
        void onInvalid();

        void onValid();
    }

    public UrlChecker(Context context) {
    }

    public void checkUrl(String url, final UrlCheckCallback urlCheckCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", url);
        HttpClient.getInstance().postAsync("https://api.mediabox.example/f/f.php", hashMap, new rx.Subscriber<Response>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
                urlCheckCallback.onInvalid();
            }

            public void onNext(Response response) {
                try {
                    // A failed body read, bad JSON or a missing code key falls through to
                    // onInvalid below.
                    if (new JSONObject(response.body().string()).getInt("code") == 0) {
                        urlCheckCallback.onValid();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                urlCheckCallback.onInvalid();
            }
        });
    }
}
