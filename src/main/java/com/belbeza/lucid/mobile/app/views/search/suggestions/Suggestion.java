/*
 * Wraps one suggested word: getWord returns it as stored, while getText returns the form produced
 * by TextUtils.capitalise for display.
 */
package com.belbeza.lucid.mobile.app.views.search.suggestions;

import com.belbeza.lucid.mobile.app.utils.TextUtils;

public class Suggestion {

    private final String word;

    public String getWord() {
        return word;
    }

    public Suggestion(String word) {
        this.word = word;
    }

    public String getText() {
        return TextUtils.capitalise(word);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("word=");
        builder.append(getWord());
        return "Suggestion[" + builder.toString() + "]";
    }
}
