/*
 * Read-only content provider that answers platform search-suggestion queries. onCreate builds a
 * shared UriMatcher for the suggest path, with or without a trailing query segment. query pulls
 * out that segment, lower-cases and trims it, and getSuggestions turns SuggestionHelper's words
 * into rows of a MatrixCursor with the four suggestion columns. Insert, delete and update throw
 * UnsupportedOperationException.
 */
package com.belbeza.lucid.mobile.app.views.search.suggestions;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.search.SearchConfig;
import com.belbeza.lucid.mobile.app.views.search.SearchUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.List;

import timber.log.Timber;

public class SuggestionProvider extends ContentProvider {

    private static final int SEARCH_SUGGEST = 0;

    /**
     * Static and built on the first onCreate, then reused by every instance; query and getType
     * depend on it being set.
     */
    private static UriMatcher sUriMatcher;

    /**
     * Column order must match the value order returned by suggestionColumnValues.
     */
    private static final String[] COLUMNS = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    private static UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        // to get suggestions...
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // This pattern matches one segment after the suggest path, which query reads as the search
        // text.
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        final String authority = getContext().getResources().getString(R.string.search_authority);

        if (sUriMatcher == null) {
            sUriMatcher = buildUriMatcher(authority);
        }

        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Timber.d("query, uri: %s", uri);

        switch(sUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                String query = null;

                // Only a URI with a segment after the suggest path carries a query; otherwise
                // query stays null and an empty cursor comes back.
                if (uri.getPathSegments().size() > 1) {
                    query = uri.getLastPathSegment();
                }

                if (StringUtils.isNotEmpty(query)) {
                    query = query.toLowerCase().trim();
                }

                return getSuggestions(query, projection);
            default:
                // Unmatched URIs are rejected instead of returning null.
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch(sUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private Cursor getSuggestions(String query, String[] projection) {
        // The projection argument is not used; the cursor always has the fixed COLUMNS.
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);

        if (StringUtils.isNotEmpty(query)) {
            String processedQuery = SearchUtils.prepareQueryString(query.toLowerCase());
            List<Suggestion> suggestions = SuggestionHelper.getSuggestionsForQuery(
                    processedQuery, SearchConfig.suggestionLimit());

            // Example: query cat with the single suggestion Cat gives an empty cursor, while
            // suggestions cat and catalog both become rows.
            for (Suggestion suggestion : suggestions) {
                // skip a sole suggestion that just repeats the search string
                if (!(suggestion.getWord().equalsIgnoreCase(query) && suggestions.size() == 1)) {
                    matrixCursor.addRow(suggestionColumnValues(suggestion));
                }
            }
        }

        return matrixCursor;
    }

    private Object[] suggestionColumnValues(Suggestion suggestion) {
        // The _ID is the word's hashCode, text 1 is the capitalised display text, text 2 is empty,
        // and the intent data carries the word as stored.
        return new Object[] {
                suggestion.getWord().hashCode(),
                suggestion.getText(),
                "",
                suggestion.getWord()
        };
    }

}
