/*
 * Receives a suggestion list for the query it was built with and posts a TipsUpdater to the
 * activity's UI thread. Completion and errors are ignored, so the panel stays as it was.
 */
package com.norvevex.premium.activity;

import java.util.ArrayList;

import rx.Subscriber;

class TipsSubscriber extends Subscriber<ArrayList<String>> {
    final EditUrlActivity activity;
    final String query;

    TipsSubscriber(EditUrlActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(ArrayList<String> strings) {
        activity.runOnUiThread(new TipsUpdater(this, strings));
    }
}
