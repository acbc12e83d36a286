/*
 * Plain serializable bean holding the keys' author name and URI; both stay null until the setters
 * fill them.
 */
package com.belbeza.lucid.mobile.core.keys;

import java.io.Serializable;

/**
 * Author of the keys, read from the author element of keys.xml.
 */
public class Author implements Serializable {

    private String name;
    private String uri;

    public Author() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        return "Author[name=" + name + ",uri=" + uri + "]";
    }
}
