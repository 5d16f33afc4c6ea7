/*
 * Receives a URL string together with an Rx subscriber of strings.
 */
package app.download.callback;

import rx.Subscriber;

public interface UrlCallback {
    void onResult(String url, Subscriber<String> subscriber);
}
