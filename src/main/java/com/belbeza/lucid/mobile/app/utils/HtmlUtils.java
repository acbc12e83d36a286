/*
 * Detects markup in text and turns HTML into styled or plain text. On API 24 (N) and later it uses
 * the compact parsing mode, and on older releases the single-argument Html.fromHtml.
 */
package com.belbeza.lucid.mobile.app.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.regex.Pattern;

public class HtmlUtils {

    /**
     * regex to match typical html tags <p> </p> etc
     */
    private static final String TAG_REGEX = "<[a-zA-Z][\\s\\S]*>";

    private static final Pattern sTagPattern = Pattern.compile(TAG_REGEX);

    /**
     * The greedy [\s\S]* spans line breaks, so any '<' followed by a letter with a later '>'
     * counts. For example, "a <b and c>" matches, while "1 < 2 > 0" does not because a space
     * follows '<'.
     */
    public static boolean isHtml(CharSequence text) {
        return StringUtils.isNotEmpty(text) && sTagPattern.matcher(text).find();
    }


    /**
     * The cast throws ClassCastException if the parser returns a Spanned of any other type.
     */
    public static SpannableStringBuilder fromHtml(final String html) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (SpannableStringBuilder) Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return (SpannableStringBuilder) Html.fromHtml(html);
        }

    }

    public static String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString();
        } else {
            return Html.fromHtml(html).toString();
        }

    }
}
