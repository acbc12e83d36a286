package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.views.BasePresenterImpl;
import com.belbeza.lucid.mobile.app.views.search.model.SearchMatch;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;
import com.belbeza.lucid.mobile.core.lang.Matrix;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class ContentSearchPresenterImpl extends BasePresenterImpl<ContentSearchView>
      implements ContentSearchPresenter, SearchConstants {

   /**
    * Replaced asynchronously after onAttach, never changed in place. A search that runs before
    * loading finishes sees an empty list and matches nothing.
    */
   private volatile List<SearchIndex> mSearchIndices = new ArrayList<>();

   @Override
   public void onAttach(ContentSearchView view) {
      super.onAttach(view);

      loadSearchIndices();
   }

   @Override
   public void search(SearchQuery query) {
      Timber.d("search: %s", query);

      getView().showLoading(true);

      // Matching runs on the computation scheduler. Results and errors are delivered to the view
      // on the main thread.
      getDisposable().add(
         Observable.just(query)
            .map(q -> doSearch(q))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
               results -> getView().onSearchResults(results),
               e -> getView().onError(e.getMessage(), e)
            ));
   }

   /**
    * Scores each entity by summing match counts across all index words that match the non-skipped,
    * non-negated terms.
    */
   private SearchResults doSearch(final SearchQuery query) {
      Timber.d("doSearch: %s", query);

      // One list for all terms, even if the load replaces the field meanwhile.
      final List<SearchIndex> searchIndices = mSearchIndices;
      List<String> skippedTerms = new ArrayList<>();
      // A run of spaces splits like one, so no term is empty: the sort below reads each term's
      // first character.
      final String[] terms = query.getQuery().toLowerCase().split(" +");

      if (query.getQuery().indexOf('-') != -1) {
         // Sorting must come before the wildcard flags are set, because wildcards[i] is indexed by
         // sorted position.
         Arrays.sort(terms, SearchUtils.searchWordComparator());
      }

      int skippedWords = 0;
      int matchCount;

      boolean[] wildcards = new boolean[terms.length];
      for (int i = 0; i < terms.length; i++) {
         String term = terms[i];

         // Skip short and ignored words
         if (skipWord(term)) {
            skippedTerms.add(term);
            // Blanked rather than removed so terms and wildcards stay aligned; the empty term is
            // skipped later.
            terms[i] = "";
            skippedWords++;

         } else if (term.indexOf('*') != -1 || term.indexOf('?') != -1) {
            wildcards[i] = true;
         }
      }

      // Container for total scoring for each entity
      final Matrix<Integer, String> scoreMap = new Matrix<>();
      // Container for counts for each entity
      final Matrix<Integer, String> countMap = new Matrix<>();
      // Container for entity matches for each word
      final Matrix<Integer, String> matchMap = new Matrix<>();

      boolean isSubstring = SearchConfig.searchAsSubstring();
      String pattern;
      String matchCountKey = "_count";

      int notWordCount = 0;

      for (int i = 0; i < terms.length; i++) {
         String term = terms[i];
         Timber.d("word: " + term);

         if (StringUtils.isEmpty(term)) {
            continue;
         }

         boolean notWord = false;
         // The wildcard flag was set from the term including its '-', so "-col*" is a wildcard
         // not-word.
         if (term.startsWith("-")) {
            notWord = true;
            notWordCount++;
            term = term.substring(1);
         }

         if (wildcards[i]) {
            pattern = getSearchPattern(term);

            if (!isSubstring) {
               // The pattern may be found anywhere in the word. The anchors make it match the
               // whole word when not matching substrings.
               pattern = "^" + pattern + "$";
            }
            Timber.d("pattern: " + pattern);

         } else {
            pattern = null;
         }

         int indexCount = searchIndices.size();
         for (int j = 0; j < indexCount; j++) {
            SearchIndex index = searchIndices.get(j);

            boolean hasWordMatch;
            if (wildcards[i]) {
               hasWordMatch = matchPattern(pattern, index.getWord());

            } else {
               hasWordMatch = matchWord(term, index.getWord());
            }

            if (hasWordMatch) {
               List<SearchMatch> matches = SearchUtils.getMatchesFromString(index.getMatches());

               for (SearchMatch match : matches) {
                  // Skip not remaining items for player search
                  if (query.getOptions().searchRemainingItems() && !isEntityRemaining(match.getEntityId())) {
                     Timber.d("skipping discarded entity: %d", match.getEntityId());
                     continue;
                  }

                  if (notWord) {
                     // Reset the score of entities matching a not-word. Not-words come last, so
                     // an entity that matched no other term has no row and stays out.
                     if (scoreMap.hasRow(match.getEntityId())) {
                        scoreMap.put(match.getEntityId(), matchCountKey, 0);
                     }

                  } else {
                     // scoreMap holds one total per entity under "_count". countMap holds
                     // per-index-word counts. matchMap gets one column per distinct term, so its
                     // column count is the number of terms matched.
                     scoreMap.incrementBy(match.getEntityId(), matchCountKey, match.getCount());
                     countMap.incrementBy(match.getEntityId(), index.getWord(), match.getCount());
                     matchMap.put(match.getEntityId(), term, 1);
                  }
               }

               // Don't check additional indices for exact word matches
               if (!wildcards[i] && !isSubstring) {
                  // In exact mode only the first matching index contributes for this term.
                  break;
               }
            }
         }
      }

      // Example: "red -big the" with "the" skipped gives 3 - 1 - 1 = 1 search word.
      int searchWordCount = terms.length - skippedWords;
      // Subtract count of not-words
      searchWordCount -= notWordCount;

      Timber.d("termCount: " + searchWordCount);

      // Build list of search results
      int fullMatches = 0;
      List<Integer> entityIds = scoreMap.getRows();
      List<SearchResult> searchResults = new ArrayList<>();
      for (int entityId : entityIds) {

         // Skip results missing some words when all words must match
         if (matchMap.getColCount(entityId) < searchWordCount
                 && query.getOptions().matchAllWords()) {
            continue;
         }

         if (matchMap.getColCount(entityId) >= searchWordCount) {
            Timber.v("fullMatch: " + entityId);
            fullMatches++;
         }

         // Every row has a "_count" column, because both branches above write it.
         matchCount = scoreMap.get(entityId, matchCountKey);
         SearchResult result = new SearchResult(entityId, matchCount);

         List<String> countCols = countMap.getSortedCols(entityId, false);
         for (String word : countCols) {
            int countMatches = countMap.get(entityId, word);
            result.addTermCount(word, countMatches);
         }

         searchResults.add(result);
      }

      if (query.getOptions().sortResultCount()) {
         Collections.sort(searchResults, SearchUtils.termCountComparator());

      } else {
         Collections.sort(searchResults, SearchUtils.entityComparator());
      }

      return new SearchResults(query.getQuery(), searchWordCount, fullMatches, searchResults,
         skippedTerms);
   }

   /**
    * Runs the database read on the io scheduler. The list is replaced only when the read succeeds,
    * and a failed read goes to the view's onError.
    */
   private void loadSearchIndices() {
      getDisposable().add(
         Observable.fromCallable(this::getSearchIndices)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(searchIndices -> {
                  mSearchIndices = searchIndices;
               },
               e -> getView().onError(e.getMessage(), e)
            ));
   }

   private boolean matchPattern(String pattern, String str) {
      // A null index word never matches.
      return (str != null && Pattern.compile(pattern).matcher(str).find());
   }

   /**
    * The first argument receives the query term and the second the index word; only the second may
    * be null. In substring mode either may contain the other: "cat" matches "category" and
    * "category" matches "cat".
    */
   private boolean matchWord(String term, String word) {
      if (SearchConfig.searchAsSubstring()) {
         return word != null && (term.contains(word) || word.contains(term));
      }

      return (word != null && word.equals(term));
   }

   private boolean skipWord(String word) {
      // Terms are lowercased earlier, and skip words are compared ignoring case.
      if (word.length() < SearchConfig.minWordLength()) {
         return true;
      }

      for (String skipWord : SearchConfig.skipWords()) {
         if (skipWord.equalsIgnoreCase(word)) {
            return true;
         }
      }

      return false;
   }

   private boolean isEntityRemaining(int entityId) {
      return LucidPlayer.getInstance().getPlayerKey().isEntityRemaining(entityId);
   }

   /**
    * Replace wildcard characters with pattern
    */
   private String getSearchPattern(String term) {
      // Example: "ab*c?" becomes "\Qab\E[\d\S]*\Qc\E.?\Q\E". '*' matches any run of non-space
      // characters, '?' matches zero or one character, and the rest is matched literally.
      term = Pattern.quote(term);
      term = term.replace("*", "\\E[\\d\\S]*\\Q");
      term = term.replace("?", "\\E.?\\Q");

      return term;
   }

   private List<SearchIndex> getSearchIndices() {
      List<SearchIndex> searchIndices = new ArrayList<>();

      try {
         searchIndices.addAll(getHelper().getSearchIndexDao().getSearchIndices());
      } catch (SQLException e) {
         throw new DataAccessException(e.getMessage(), e);
      }

      return searchIndices;
   }

   private static DatabaseHelper getHelper() {
      return LucidPlayer.getInstance().getDatabaseHelper();
   }

}
