package com.belbeza.lucid.mobile.app.utils;

import android.text.Html;
import android.text.Spanned;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.helpers.ResourceHelper;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SpannableUtils {

    // Italic separators come from a string array resource and contain
    // a list of words used to detect the start of an epithet in
    // a series of entity words, i.e. Craterellus fallax, spp 1.
    private static List<String> separatorList = new ArrayList<>();
    /**
     * A terminator word and every word after it stay unitalicised.
     */
    private static List<String> terminatorList = new ArrayList<>();

    // Cache the strings so we don't have to regenerate each time
    private static Map<String, Spanned> cacheMap = new WeakHashMap<>();
    
    /**
     * Both flags are read once, at class load, so the player context must already exist.
     */
    private static final boolean ignoreQuotes = ResourceHelper.getBoolean(LucidPlayer.getContext(), R.bool.italics_ignore_quotes);
    private static final boolean ignoreBrackets = ResourceHelper.getBoolean(LucidPlayer.getContext(), R.bool.italics_ignore_brackets);


    static {
        // This runs after the list fields above are initialised, because static initialisers run
        // in textual order.
        initResourceList(separatorList, R.array.italic_separators);
        initResourceList(terminatorList, R.array.italic_terminators);
    }


    /**
     * A word ending in '.' is also added without the dot, so "var." matches "var" too. Words are
     * matched in lower case, so resource entries should be lower case.
     */
    private static void initResourceList(List<String> list, int resourceId) {

        String[] words = ResourceHelper.getStringArray(LucidPlayer.getContext(), resourceId);
        for (String word : words) {
            list.add(word);
            if (word.endsWith(".")) {
                list.add(word.substring(0, word.length() - 1));
            }
        }
    }


    public static Spanned getItalicisedName(String entityName) {
        // The map is weak-keyed, so entries may disappear and be rebuilt. Results must depend only
        // on entityName.
        if (cacheMap.containsKey(entityName)) {
            return cacheMap.get(entityName);
        } else {
            Spanned italicisedName = Html.fromHtml(getItalicisedString(entityName));
            cacheMap.put(entityName, italicisedName);
            return italicisedName;
        }
    }


    /**
     * insert <i></i> tags as appropriate. Separators and terminators
     * are read from the string array resources; quoted or bracketed
     * words can be left unitalicised via the boolean resources.
     *
     * @param entityName the name to process
     * @return string of the name with <i></i> tags
     */
    private static String getItalicisedString(String entityName) {

        StringBuilder builder = new StringBuilder();
        // Repeated spaces produce empty words, which are skipped, so the output keeps only single
        // spaces.
        String[] words = entityName.split(" ");

        boolean italicsActive = false;
        int quotesCount = 0;
        boolean stopItalics = false;

        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            if (!StringUtils.isEmpty(word)) {

                // While quotesCount > 0 (a quoted or bracketed run is open), no italics are
                // opened. E.g. "Craterellus fallax var. minor" gives "<i>Craterellus fallax</i>
                // var. <i>minor</i>".
                if (isQuoteStart(word, 0)) {
                    quotesCount++;
                }

                boolean shouldItalicise = true;
                if (!stopItalics) {
                    if (isSeparator(word)) {
                        shouldItalicise = false;
                    } else if (isTerminator(word)) {
                        shouldItalicise = true;
                        stopItalics = true;
                    } else if (i > 1 && isSeparator(words[i - 1]) && isFirstCharUpper(word)) {
                        // Stop here, this is probably the start of another entity
                        shouldItalicise = true;
                        stopItalics = true;
                    }
                }

                if (stopItalics) {
                    shouldItalicise = false;
                }

                // see if current italicised state needs to change
                if (italicsActive && (quotesCount > 0 || !shouldItalicise)) {
                    builder.append("</i>");
                    italicsActive = false;
                }

                if (builder.length() > 0) builder.append(" ");

                if (shouldItalicise && !italicsActive && quotesCount <= 0) {
                    builder.append("<i>");
                    italicsActive = true;
                }

                builder.append(word);

                // Checked after the word is appended, so the closing word stays plain. A single
                // word like "'x'" both opens and closes, leaving the count unchanged.
                if (isQuoteEnd(word, word.length() - 1)) {
                    if (quotesCount > 0) {
                        quotesCount--;
                    }
                }
            }
        }

        if (italicsActive) builder.append("</i>");

        return builder.toString();
    }

    private static boolean isSeparator(String word) {
        return separatorList.contains(word.toLowerCase());
    }

    private static boolean isFirstCharUpper(String word) {
        return Character.isUpperCase(word.charAt(0));
    }


    private static boolean isTerminator(String word) {
        return terminatorList.contains(word.toLowerCase());
    }


    /**
     * A quote only counts when ignoreQuotes is set, and a bracket only when ignoreBrackets is set.
     */
    private static boolean isQuoteStart(String word, int i) {

        char c = word.charAt(i);

        return  (ignoreQuotes && (c == '\'' || c == '"')) ||
                (ignoreBrackets && (c == '(' || c == '['));
    }
    
    
    private static boolean isQuoteEnd(String word, int i) {

        char c = word.charAt(i);
        
        return  (ignoreQuotes && (c == '\'' || c == '"')) ||
                (ignoreBrackets && (c == ')' || c == ']'));
    }
}
