/*
 * Screens call this to record the current screen for an activity, and to log named events with or
 * without a Bundle of parameters.
 */
package com.belbeza.lucid.mobile.app.analytics;

import android.app.Activity;
import android.os.Bundle;

/**
 * The analytics calls the screens make through LucidPlayer.getAnalytics().
 */
public interface AnalyticsWrapper {
    void setCurrentScreen(Activity activity, String screenName);
    void logEvent(String name);
    void logEvent(String name, Bundle params);
}
