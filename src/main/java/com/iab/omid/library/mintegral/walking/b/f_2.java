package com.iab.omid.library.mintegral.walking.b;

import android.text.TextUtils;

import com.iab.omid.library.mintegral.adsession.g;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Sends the payload to the allowed {@link g}s only when it passes the check against the source's JSON,
 * and then hands it to the source.
 */
public class f_2 extends com.iab.omid.library.mintegral.walking.b.a {
    public f_2(final b_2.b_3 source, final HashSet<String> allowedUrls, final JSONObject payload, double timeout) {
        super(source, allowedUrls, payload, timeout);
    }

    /**
     * Notify all {@link g}s whose key is in the allowed set.
     */
    private void e(final String output) {
        e.b.a.a.a.d.a controller = e.b.a.a.a.d.a.a();
        if (controller != null) {
            for (g session : controller.c()) {
                if (c.contains(session.r())) {
                    session.s().i(output, e_4);
                }
            }
        }
    }

    @Override
    protected void b(final String output) {
        // Null or empty output skips the sessions, but the listener is still told so the queue
        // keeps moving.
        if (!TextUtils.isEmpty(output)) {
            e(output);
        }
        super.b(output);
    }

    protected String d(final Object... params) {
        // When k returns true the source is not updated and the null output skips session
        // notification.
        if (e.b.a.a.a.f.b_2.k(d, b.b())) {
            return null;
        }
        // The source gets the payload on the background thread, before the sessions are told in b.
        b.a(d);
        return d.toString();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return d(params);
    }
}
