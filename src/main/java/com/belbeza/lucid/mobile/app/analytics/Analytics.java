// Stand-in for the analytics service, which is not rebuilt in this project.
package com.belbeza.lucid.mobile.app.analytics;

/**
 * Screens call LucidPlayer.getAnalytics() only when enabled() is true.
 */
public class Analytics {

    /**
     * The private constructor means no instance is ever made, so callers only use the static
     * enabled() check.
     */
    private Analytics() {
    }

    /**
     * Always false: there is no analytics service, and LucidPlayer.getAnalytics() throws.
     */
    public static boolean enabled() {
        return false;
    }
}
