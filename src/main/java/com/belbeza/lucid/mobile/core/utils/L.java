/*
 * Short static logging calls that set a tag and pass the message on to Timber; output goes to
 * whatever Timber trees the app has planted.
 */
package com.belbeza.lucid.mobile.core.utils;

import timber.log.Timber;

/**
 * Tagged logging facade over Timber.
 */
public class L {

    private L() {
    }

    public static void v(String tag, String msg) {
        Timber.tag(tag).v(msg);
    }

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void i(String tag, String msg) {
        Timber.tag(tag).i(msg);
    }

    public static void w(String tag, String msg) {
        Timber.tag(tag).w(msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Timber.tag(tag).e(t, msg);
    }
}
