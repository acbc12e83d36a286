/*
 * Distinct string keys, each prefixed with an underscore, that name extra values; Constants
 * extends this interface, so its implementers can use them directly.
 */
package com.belbeza.lucid.mobile.app.constants;

public interface Extras {

    String EXTRAS_RESTORED_SESSION = "_restored_session";
    String EXTRAS_NEEDS_RESTART = "_result_needs_restart";
    String EXTRAS_ITEM_TYPE = "_item_type";
    String EXTRAS_ITEM_ID = "_item_id";
    /**
     * Plural sibling of EXTRAS_ITEM_ID: the two keys differ only by the trailing s, so a typo
     * silently reads the other value.
     */
    String EXTRAS_ITEM_IDS = "_item_ids";
    String EXTRAS_GROUP_ID = "_group_id";
    String EXTRAS_ENTITIES = "_entities";
    String EXTRAS_FEATURES = "_features";
    String EXTRAS_CONTENT_PATH = "_content_path";
    String EXTRAS_TITLE = "_title";
    String EXTRAS_SORT_ITEM_IDS = "_sort_item_ids";
    String EXTRAS_KEY_ID = "_key_id";
    String EXTRAS_FEATURE_SELECTED = "_feature_selected";
    String EXTRAS_BACK_NAVIGATION = "_back_navigation";
    String EXTRAS_SEARCH_QUERY = "_search_query";
    String EXTRAS_SEARCH_PATH = "_search_path";
    String EXTRAS_FILENAME = "_filename";

}
