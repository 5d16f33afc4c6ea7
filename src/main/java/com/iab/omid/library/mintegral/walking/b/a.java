package com.iab.omid.library.mintegral.walking.b;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base for tasks that carry a JSON payload together with the set of session keys allowed to receive it.
 */
public abstract class a extends b_2 {
    protected final HashSet<String> c;
    protected final JSONObject d;
    protected final double e_4;

    public a(final b_2.b_3 source, final HashSet<String> allowedUrls, final JSONObject payload, double timeout) {
        super(source);
        // The set is copied, so later changes to the caller's set do not reach this task.
        this.c = new HashSet<>(allowedUrls);
        this.d = payload;
        this.e_4 = timeout;
    }

}
