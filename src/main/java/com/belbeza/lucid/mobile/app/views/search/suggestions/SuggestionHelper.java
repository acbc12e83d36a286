/*
 * Looks up suggestion words in the search index through the ORMLite DAO from the app's
 * DatabaseHelper. getSuggestionsForQuery builds a distinct, limited select of the word column
 * where word or stem matches the query with LIKE. It runs that as a raw query mapping each row to
 * its first column and wraps each value in a Suggestion.
 */
package com.belbeza.lucid.mobile.app.views.search.suggestions;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SuggestionHelper {

    public static List<Suggestion> getSuggestionsForQuery(final String query, final int limit) {
        Timber.d("getSuggestionsForQuery: %s, limit: %d", query, limit);

        // An empty query returns a new empty list without touching the database.
        if (StringUtils.isEmpty(query)) {
            return CollectionUtils.newArrayList();
        }

        List<Suggestion> suggestions = new ArrayList<>();

        try {
            SearchIndexDao dao = getHelper().getSearchIndexDao();

            QueryBuilder<SearchIndex, Integer> qb = dao.queryBuilder();
            qb.selectColumns("word");
            // The query goes to LIKE unchanged, so any wildcards must already be in the string the
            // caller supplies.
            qb.where()
                .like("word", query)
                .or()
                .like("stem", query);
            qb.distinct();
            qb.limit((long)limit);

            GenericRawResults<String> rawResults =
                    dao.queryRaw(
                            qb.prepareStatementString(),
                            new RawRowMapper<String>() {
                                @Override
                                public String mapRow(String[] columnNames, String[] resultColumns)
                                        throws SQLException {
                                    // Only the word column is selected, so the first column is the
                                    // word.
                                    return resultColumns[0];
                                }
                            });

            for (String suggestion : rawResults.getResults()) {
                suggestions.add(new Suggestion(suggestion));
                // A limit of -1 skips this check; otherwise the loop stops once the list holds
                // limit entries.
                if (limit != -1 && suggestions.size() == limit) {
                    Timber.v("reached limit");
                    break;
                }
            }
        } catch (SQLException e) {
            // SQL failures are logged, and the suggestions gathered so far are returned instead of
            // an exception.
            Timber.e(e, "Exception: %s", e.getMessage());
        }

        Timber.v("suggestions: %s", suggestions);
        return suggestions;
    }

    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

}
