/*
 * Base for background tasks run on a given executor. c starts the task, onPostExecute casts its
 * result to String and passes it to b, and b reports completion to the listener set through
 * a(listener); subclasses extend that step by overriding b.
 */
package com.iab.omid.library.mintegral.walking.b;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b_2 extends AsyncTask {
    public interface a {
        void a(b_2 task);
    }

    public interface b_3 {
        JSONObject b();

        void a(JSONObject match);
    }

    protected final b_3 b;
    private a a_4;

    public b_2(final b_3 source) {
        this.b = source;
    }

    public void a(a listener) {
        this.a_4 = listener;
    }

    /**
     * Notify the defined listener, if any, that we've finished.
     */
    protected void b(final String output) {
        if (a_4 != null) {
            a_4.a(b_2.this);
        }
    }

    public void c(final ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    protected void onPostExecute(Object obj) {
        b((String) obj);
    }

}
