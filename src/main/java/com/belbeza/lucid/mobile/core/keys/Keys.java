package com.belbeza.lucid.mobile.core.keys;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for an author and a list of Key entries.
 */
public class Keys {

    /**
     * Member variables
     */
    private Author author;
    /**
     * Stays null until setKeys or addKey is called.
     */
    private List<Key> keys;

    /**
     * Gets the author for the keys
     *
     * @return Author for the keys
     */
    public Author getAuthor() {
        return author;
    }

    /**
     * Sets the author for the keys
     *
     * @param author Author for the keys
     */
    public void setAuthor(Author author) {
        this.author = author;
    }


    /**
     * Gets the list of keys
     *
     * @return List of keys
     */
    public List<Key> getKeys() {
        // Returns the live list, which may be null. getCount returns 0 in that case.
        return keys;
    }

    /**
     * Sets the list of keys
     *
     * @param keys List of keys
     */
    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    /**
     * Adds a key for the list of keys
     *
     * @param key Key
     */
    public void addKey(Key key) {
        // Lazily creates the list so addKey works on a new instance.
        if (keys == null) {
            keys = new ArrayList<>();
        }
        keys.add(key);
    }

    /**
     * Gets the count of keys in the list of keys
     *
     * @return Count of keys
     */
    public int getCount() {
        int count = 0;
        if (keys != null) {
            count = keys.size();
        }
        return count;
    }

    /**
     * Gets the key with the specified id from the list of keys
     *
     * @param id Key id
     *
     * @return Key
     */
    public Key getKey(int id) {
        // Linear scan. When ids repeat, the first match in list order is returned.
        if (keys != null) {
            for (Key key : keys) {
                // Unboxes the Integer id of each key for comparison with the int argument.
                if (key.getId() == id) {
                    return key;
                }
            }
        }
        // Also returned when the list is null or empty.
        return null;
    }

    /**
     * Returns the string representation of the object
     *
     * @return Object as string
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Keys[");
        sb.append("author=" + author);
        sb.append(",keys=" + keys);
        sb.append("]");
        return sb.toString();
    }
}
