/*
 * Sends click events to the Facebook app-events logger through one static logger. If init was
 * never called, logEvent creates the logger on first use from the context it is given.
 */
package com.norvevex.premium.common;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class AnalyticsLogger {
    static AppEventsLogger logger;

    public static void init(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static void logEvent(Context context, String eventName, String value) {
        // With no logger and no context, the event is dropped without any error.
        if (logger == null) {
            if (context == null)
                return;
            init(context);
        }

        Bundle parameters = new Bundle();
        // Every event carries its value under the single key clicked.
        parameters.putString("clicked", value);
        logger.logEvent(eventName, parameters);
    }

    public static void logScreen(String screenName, String screenClassOverride, String language, String streamingConfig) {
    }
}
