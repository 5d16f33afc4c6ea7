/*
 * Shows the delivered suggestions only if the activity's currentText still equals the query they
 * were fetched for, so replies for older text are dropped.
 */
package com.norvevex.premium.activity;

import java.util.ArrayList;

class TipsUpdater implements Runnable {
    final com.norvevex.premium.activity.TipsSubscriber subscriber;
    final ArrayList list;

    TipsUpdater(com.norvevex.premium.activity.TipsSubscriber s, ArrayList l) {
        subscriber = s;
        list = l;
    }

    @Override
    public void run() {
        if (subscriber.query.equals(subscriber.activity.currentText)) {
            subscriber.activity.showTips(list);
        }
    }
}
