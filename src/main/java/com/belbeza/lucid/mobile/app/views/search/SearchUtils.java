/*
 * Stateless search helpers: they parse match offsets, normalise a query string, and supply
 * comparators for query words and for results.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.app.views.search.model.SearchMatch;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchUtils {

  /**
   * Reads space-separated integer pairs as start and length. For example, "4 3 10 2" gives matches
   * (4,3) and (10,2). An empty string gives an empty list. An odd count or a non-integer token
   * throws.
   */
  public static List<SearchMatch> getMatchesFromString(String matchStr) {
    List<SearchMatch> matches = new ArrayList<>();
    if (StringUtils.isNotEmpty(matchStr)) {
      String parts[] = matchStr.split(" ");
      for (int i = 0; i < parts.length; i += 2) {
        int start = Integer.valueOf(parts[i]);
        int length = Integer.valueOf(parts[i + 1]);
        matches.add(new SearchMatch(start, length));
      }
    }
    return matches;
  }

  /**
   * Lower-cases and trims the query, then makes sure it ends with '%'. For example, " Rain "
   * becomes "rain%", and "rain%" is left as it is. The query must not be null.
   */
  public static String prepareQueryString(String query) {
    query = query.toLowerCase().trim();
    if (!query.endsWith("%")) {
      query = query.concat("%");
    }
    return query;
  }

  /**
   * Puts words starting with '-' after the others; any other pair compares equal. Each word must
   * be non-empty.
   */
  public static Comparator<String> searchWordComparator() {
    return new Comparator<String>() {
      @Override
      public int compare(String lhs, String rhs) {
        if (lhs.charAt(0) == '-') {
          return 1;
        }
        if (rhs.charAt(0) == '-') {
          return -1;
        }
        return 0;
      }
    };
  }

  public static Comparator<SearchResult> entityComparator() {
    return new Comparator<SearchResult>() {
      @Override
      public int compare(SearchResult lhs, SearchResult rhs) {
        return SearchUtils.compareEntity(lhs, rhs);
      }
    };
  }

  /**
   * Higher counts come first, and ties fall back to ascending entity id. For example, counts 5 and
   * 3 put the 5 first.
   */
  public static Comparator<SearchResult> matchCountComparator() {
    return new Comparator<SearchResult>() {
      @Override
      public int compare(SearchResult lhs, SearchResult rhs) {
        int comparison = SearchUtils.compareMatchCount(lhs, rhs);
        return (comparison == 0) ? SearchUtils.compareEntity(lhs, rhs) : comparison;
      }
    };
  }

  /**
   * Orders by term count, highest first, then by match count, highest first, then by entity id,
   * lowest first.
   */
  public static Comparator<SearchResult> termCountComparator() {
    return new Comparator<SearchResult>() {
      @Override
      public int compare(SearchResult lhs, SearchResult rhs) {
        int comparison = SearchUtils.compareTermCount(lhs, rhs);
        if (comparison == 0) {
          comparison = SearchUtils.compareMatchCount(lhs, rhs);
          if (comparison == 0) {
            comparison = SearchUtils.compareEntity(lhs, rhs);
          }
        }
        return comparison;
      }
    };
  }

  private static int compareEntity(SearchResult lhs, SearchResult rhs) {
    return Integer.valueOf(lhs.getEntityId()).compareTo(Integer.valueOf(rhs.getEntityId()));
  }

  private static int compareMatchCount(SearchResult lhs, SearchResult rhs) {
    // The arguments are swapped, rhs before lhs, which gives descending order.
    return Integer.valueOf(rhs.getCount()).compareTo(Integer.valueOf(lhs.getCount()));
  }

  private static int compareTermCount(SearchResult lhs, SearchResult rhs) {
    return Integer.valueOf(rhs.getTermCount()).compareTo(Integer.valueOf(lhs.getTermCount()));
  }
}
