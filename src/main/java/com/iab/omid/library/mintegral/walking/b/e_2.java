package com.iab.omid.library.mintegral.walking.b;

import com.iab.omid.library.mintegral.adsession.g;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Sends the payload to every {@link g} whose key is in the allowed set.
 */
public class e_2 extends com.iab.omid.library.mintegral.walking.b.a {
    public e_2(final b_2.b_3 source, final HashSet<String> allowedUrls, final JSONObject payload, double timeout) {
        super(source, allowedUrls, payload, timeout);
    }

    /**
     * Notify all {@link g}s whose key is in the allowed set.
     */
    private void e(final String output) {
        e.b.a.a.a.d.a controller = e.b.a.a.a.d.a.a();
        // Without a controller no session is told, but the listener is still called.
        if (controller != null) {
            for (g session : controller.c()) {
                if (c.contains(session.r())) {
                    session.s().m(output, e_4);
                }
            }
        }
    }

    @Override
    protected void b(final String output) {
        // Sessions are told before the listener, so the next queued task starts only after
        // delivery.
        e(output);
        super.b(output);
    }

    protected String d(final Object... params) {
        // The output is the payload's JSON text.
        return d.toString();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return d(params);
    }
}
