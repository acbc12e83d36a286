/*
 * Serves search settings as static accessors that read integers, booleans and string arrays from
 * app resources through ResourceHelper. They use the LucidPlayer context and a single instance
 * created on first use. Nothing is cached, so each call reads the resource again.
 */
package com.belbeza.lucid.mobile.app.views.search;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.helpers.ResourceHelper;

public class SearchConfig {
  private static SearchConfig instance;

  /**
   * Creates the shared instance the first time any accessor is called.
   */
  private static SearchConfig instance() {
    if (instance == null) {
      instance = new SearchConfig();
    }
    return instance;
  }

  public static int minWordLength() {
    return instance().getInteger(R.integer.search_min_word_length);
  }

  public static int suggestionLimit() {
    return instance().getInteger(R.integer.search_suggestion_limit);
  }

  public static String[] skipWords() {
    return instance().getStringArray(R.array.search_skip_words);
  }

  public static boolean searchAsSubstring() {
    return instance().getBoolean(R.bool.search_search_as_substring);
  }

  public static boolean matchAllWords() {
    return instance().getBoolean(R.bool.search_match_all_words);
  }

  public static boolean searchRemainingItems() {
    return instance().getBoolean(R.bool.search_search_remaining_items);
  }

  public static boolean sortResultCount() {
    return instance().getBoolean(R.bool.search_sort_result_count);
  }

  public static boolean highlightResults() {
    return instance().getBoolean(R.bool.search_highlight_results);
  }

  private boolean getBoolean(int key) {
    // Every boolean accessor ends here and reads the resource at call time.
    return ResourceHelper.getBoolean(LucidPlayer.getContext(), key);
  }

  private int getInteger(int key) {
    return ResourceHelper.getInteger(LucidPlayer.getContext(), key);
  }

  private String[] getStringArray(int key) {
    return ResourceHelper.getStringArray(LucidPlayer.getContext(), key);
  }
}
