/*
 * Maps one row of the search_index table through ORMLite, storing a word, an optional stem and a
 * matches string. The class does not parse matches; it is stored and returned as given.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDaoImpl;

@DatabaseTable(daoClass = SearchIndexDaoImpl.class, tableName = "search_index")
public class SearchIndex extends BaseModel {

    public static final String WORD_FIELD = "word";
    public static final String STEM_FIELD = "stem";
    public static final String MATCHES_FIELD = "matches";

    @DatabaseField(columnName = WORD_FIELD)
    private String word;

    @DatabaseField(columnName = STEM_FIELD)
    private String stem;

    /**
     * Kept as one String column; any structure inside it is left to callers.
     */
    @DatabaseField(columnName = MATCHES_FIELD)
    private String matches;

    public SearchIndex() {
    }

    public void setMatches(String matches) {
        this.matches = matches;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public String getStem() {
        return stem;
    }

    public String getMatches() {
        return matches;
    }

    /**
     * Treats null, empty and whitespace-only stems as missing, so a stem of "  " gives false.
     */
    public boolean hasStem() {
        return this.stem != null && this.stem.trim().length() > 0;
    }

    /**
     * Builds its text from the getters, so a subclass overriding them changes the output.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("SearchIndex[");
        buffer.append("id=").append(getId());
        buffer.append(",word=").append(getWord());
        buffer.append(",stem=").append(getStem());
        buffer.append(",matches=").append(getMatches());
        buffer.append("]");
        return buffer.toString();
    }
}
