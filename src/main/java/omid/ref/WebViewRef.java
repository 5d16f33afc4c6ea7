/*
 * Holds a WebView weakly, so this reference never keeps it alive.
 */
package omid.ref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewRef extends WeakReference<WebView> {

    public WebViewRef(WebView webView) {
        super(webView);
    }
}
