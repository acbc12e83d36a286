package com.belbeza.lucid.mobile.app.io;

import com.belbeza.lucid.mobile.core.keys.Keys;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses key definitions from an XML input stream.
 */
public interface KeysParser {

    /**
     * Parses key definitions from an XML input stream.
     * @param inputStream The input stream of the key definitions.
     * @return A Keys object model representation of the key definitions.
     * @throws IOException If the input cannot be read or parsed into a Keys object.
     */
    public Keys parseKeys(InputStream inputStream) throws IOException;
}
