/*
 * Declares a single page-size constant, 50, for the search package.
 */
package com.belbeza.lucid.mobile.app.views.search;

public interface SearchConstants {
  int PAGE_SIZE = 50;
}
