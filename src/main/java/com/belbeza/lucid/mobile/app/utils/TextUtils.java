package com.belbeza.lucid.mobile.app.utils;

import android.widget.TextView;

import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

/**
 * Utility class to handle text based operations with strings and html
 */
public class TextUtils {

    /**
     * Returns the contents of a text file given a path
     * @param assetPath the path of the file within the assets
     * @return the file contents, or <code>null</code> if the file could not be read
     */
    public static String getTextFromAssets(String assetPath) {
        // Returns null rather than an empty string when the asset cannot be read, so callers must
        // check for null before using the text.
        Timber.d("getTextFromAssets, path: %s", assetPath);
        String out = null;
        // load from the assets folder
        InputStream in = null;
        try {
            in = AssetsUtils.getAssetInputStream(assetPath);
            out = IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            Timber.e(e,"error reading from path: %s", assetPath);
        } finally {
            // Runs on both the success and failure paths; in is still null here if opening the
            // asset threw.
            IOUtils.closeQuietly(in);
        }
        return out;
    }

    // ******************************************
    //  Capitalisation methods
    // ******************************************

    /**
     * Convenience method to capitalise the first character of a string (if present).
     *
     * @param target the string to capitalise (may be <code>null</code>)
     * @return the capitalised string, or an empty string if the string is <code>null</code> or empty
     */
    public static String capitalise(final CharSequence target) {
        // if the string is null or empty then return an empty string
        if(target == null || target.length() == 0) {
            return "";
        }
        // convert the first character, leaving the rest alone
        final int strLen = target.length();
        final StringBuilder targetStringBuilder = new StringBuilder(strLen);
        // Only the first character is title-cased and the rest are kept as given, so "hELLO"
        // becomes "HELLO".
        targetStringBuilder.append(Character.toTitleCase(target.charAt(0)));
        // check for a single character string
        if(strLen > 1) {
            targetStringBuilder.append(target.subSequence(1, strLen));
        }
        return targetStringBuilder.toString();
    }

    /**
     * Convenience method to capitalise all the words in a CharSequence.
     *
     * @param target the CharSequence to to capitalise the words in
     */
    public static String capitaliseWords(CharSequence target) {
        return capitaliseWords(target,(char[]) null);
    }

    /**
     * Capitalises all words in a CharSequence
     *
     * @param target the CharSequence to to capitalise the words in
     * @param separators the characters that are to be used as word separators (whitespace if <code>null</code>)
     */
    public static String capitaliseWords(CharSequence target, final char... separators) {

        // if there is nothing to process then return silently
        final int separatorCount = separators == null? -1 :separators.length;
        // A null separator array means split on whitespace, while an empty array means there are
        // no delimiters at all, so the text comes back unchanged.
        if(target == null || target.length() == 0) {
            return "";
        }
        if(separatorCount == 0) {
            return target.toString();
        }
        // loop through the characters assuming that the last character was a space (to ensure we capitalise the first word)
        final char[] chars = target.toString().toCharArray();
        // Starting as true makes the very first character count as the start of a word. Each
        // character that follows a delimiter is title-cased, for example ("ann-lee smith", '-')
        // gives "Ann-Lee smith".
        boolean lastCharWasWhitespace = true;
        for(int i = 0; i < chars.length; i++) {
            final char character = chars[i];
            if(isDelimiter(character, separators)) {
                lastCharWasWhitespace = true;
            } else if(lastCharWasWhitespace) {
                lastCharWasWhitespace = false;
                chars[i] = Character.toTitleCase(character);
            }
        }
        return new String(chars);
    }

    /**
     * With null delimiters Character.isWhitespace decides, so tabs and newlines also split words.
     */
    private static boolean isDelimiter(char character, char[] delimiters) {
        // see if this char is a whitespace
        if(delimiters == null) {
            return Character.isWhitespace(character);
        }
        // see if the character is a word delimiter
        for(char delimiter : delimiters) {
            if(character == delimiter) {
                return true;
            }
        }
        return false;
    }

    // ******************************************
    //  HTML processing methods
    // ******************************************

    /**
     * Checks if an HTML string has paragraph tags around it
     *
     * @param html the HTML string to process
     * @return <code>true</code> if the string is enclosed in paragraph tags
     */
    public static boolean hasEnclosingParagraphTags(final String html) {
        // return if the string is null
        if(html != null) {
            // check for a open and closing paragraph tags
            final String lowercase = html.toLowerCase().trim();
            // The check ignores case and surrounding whitespace, but an opening tag with
            // attributes such as <p class="x"> does not match.
            if(lowercase.startsWith("<p>") && lowercase.endsWith("</p>")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a string possibly contains HTML tags; this is not definitive and assumes that the string
     * contains the first occurrence of '<' followed by the first occurrence of '>'.
     *
     * @param html the string to process
     * @return <code>true</code> if the string possibly contains html tags
     */
    public static boolean hasHtmlTags(String html) {
        // return if the string is null or empty
        if(html != null) {
            // scan for the opening tag
            final int openTag = html.indexOf("<");
            if(openTag != -1) {
                // scan for the closing tag
                final int closeTag = html.indexOf(">", openTag);
                if(closeTag != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the the enclosing paragraph tags
     *
     * @param html the HTML string to process
     */
    public static String removeEnclosingParagraphTags(String html) {
        if(html != null) {
            // trim the string 
            html = html.trim();

            // parse the string for paragraph tags
            final Document doc = Jsoup.parse(html);
            // Only the inner HTML of the first p element is returned, so anything after it is
            // dropped: "<p>a</p><p>b</p>" gives "a". Text with no p element comes back trimmed.
            final Elements paragraphs = doc.select("p");
            final Element paragraph = paragraphs.first();
            return paragraph != null ? paragraph.html() : html;
        }
        return html;
    }

    /**
     * Removes HTML tags from the specified string
     *
     * @param html the string to remove the tags from
     * @return a plain string containing only text
     */
    public static String removeHtmlTags(String html) {
        // return if the string is null
        if(html == null) {
            return null;
        }
        // loop through all of the characters in the string looking for opening and closing arrows
        boolean foundTag = false;
        final StringBuffer out = new StringBuffer();
        // "a<b>c" gives "ac". Everything after a '<' that has no later '>' is dropped, so "1 < 2"
        // gives "1 ". Entities such as &amp; are kept as they are.
        for(int i = 0; i < html.length(); i++) {
            final char c = html.charAt(i);
            if(!foundTag) {
                // set the flag to true if we find a opening tag
                foundTag = c == '<' ? true : false;
                // add the character if we have not found a tag
                if(!foundTag) {
                    out.append(c);
                }
            } else {
                // set the flag to false if we find a closing tag
                foundTag = c == '>' ? false : true;
            }
        }
        return out.toString();
    }

    /**
     * Sets the text of a <code>TextView</code> to the specified string, automatically switching between a HTML
     * string and a normal string based on whether the string contains valid HTML.
     *
     * @param textView the TextView to set the string within
     * @param value the value to set as the string (either a normal string or a HTML string)
     */
    public static void parseAndSetText(final TextView textView, final String value) {
        if(HtmlUtils.isHtml(value)) {
            textView.setText(HtmlUtils.fromHtml(value));
        } else {
            textView.setText(value);
        }
    }

    /**
     * Join a list of strings using the specified separator
     *
     * @param strings the strings to join
     * @param separator the separator placed between the strings
     * @return the joined string
     */
    public static String joinStrings(List<String> strings, String separator) {
        final StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            // A separator is added only once the output is non-empty, so with "," the list ["",
            // "a"] gives "a" but ["a", "", "b"] gives "a,,b".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
