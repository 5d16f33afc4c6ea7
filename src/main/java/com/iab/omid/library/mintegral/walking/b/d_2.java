package com.iab.omid.library.mintegral.walking.b;

/**
 * Hands a null JSON to its source and returns no output.
 */
public class d_2 extends b_2 {
    public d_2(final b_2.b_3 source) {
        super(source);
    }

    protected String d(final Object... params) {
        // Runs on the background thread, so the source receives null off the main thread.
        b.a(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return d(params);
    }
}
