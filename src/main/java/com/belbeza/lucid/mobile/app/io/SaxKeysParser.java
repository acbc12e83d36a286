/*
 * Turns an XML key-definition stream into a Keys model with a SAX handler that builds the objects
 * as tags stream past. Start tags create a Key from its id, name and version attributes, or create
 * an Author, and raise a flag. Text is buffered, and each end tag converts the buffered text and
 * stores it on whichever object is open. The closing key or author tag attaches that object to
 * Keys. parseKeys creates a fresh handler per call and reports every parse or conversion failure
 * as an IOException.
 */
package com.belbeza.lucid.mobile.app.io;

import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.keys.Author;
import com.belbeza.lucid.mobile.core.keys.Key;
import com.belbeza.lucid.mobile.core.keys.Keys;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Uses SAX to parse key definitions from an XML input stream.
 */
public class SaxKeysParser implements KeysParser {

    private static final String EMPTY_STRING = "";

    /**
     * Handler state lasts for one parse. The in-flags record which parent element is open, so a
     * child tag is routed only while its parent is open.
     */
    private static class KeysHandler extends DefaultHandler {

        private Keys keys;
        private boolean inKey;
        private Key currentKey;
        private boolean inAuthor;
        private Author currentAuthor;
        private StringBuilder builder;

        public Keys getKeys() {
            return keys;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // Keys is created here rather than in the constructor, so getKeys returns null until
            // the document start is reached.
            keys = new Keys();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if(localName.trim().equals(EMPTY_STRING)) localName = qName; // local name is empty when the parser is not namespace aware
            if(localName.equals("key")) {
                String idStr = attributes.getValue("id");
                String name = attributes.getValue("name");
                String versionStr = attributes.getValue("version");
                currentKey = new Key();
                // A missing or non-numeric id or version makes Integer.valueOf throw
                // NumberFormatException, which parseKeys turns into an IOException.
                currentKey.setId(Integer.valueOf(idStr));
                currentKey.setName(name);
                currentKey.setVersion(Integer.valueOf(versionStr));
                inKey = true;
            } else if(localName.equals("author")) {
                currentAuthor = new Author();
                inAuthor = true;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if(localName.trim().equals(EMPTY_STRING)) localName = qName;  // local name is empty when the parser is not namespace aware
            // The text is trimmed as a whole. An empty element right after another end tag has no
            // builder yet and reads as empty text.
            builder = new StringBuilder(builder != null ? builder.toString().trim() : EMPTY_STRING);
            // startElement does not clear the buffer, so whitespace after an opening tag joins the
            // text. For example, a newline and spaces before Foo inside title become just Foo
            // after the trim. Author tags are tested before key tags.
            if(localName.equals("author") && inAuthor) {
                keys.setAuthor(currentAuthor);
                inAuthor = false;

            } else if(localName.equals("name") && inAuthor) {
                // A name element outside an author, such as one inside a key, is ignored, because
                // the key's name comes from its attribute.
                currentAuthor.setName(builder.toString());

            } else if(localName.equals("uri") && inAuthor) {
                currentAuthor.setUri(builder.toString());

            } else if(localName.equals("key") && inKey) {
                // The key reaches Keys once its closing tag arrives, after all its child values
                // have been set.
                keys.addKey(currentKey);
                inKey = false;

            } else if(localName.equals("title") && inKey) {
                currentKey.setTitle(builder.toString());

            } else if(localName.equals("mediaPath") && inKey) {
                currentKey.setMediaPath(builder.toString());

            } else if(localName.equals("allowMisints") && inKey) {
                // Boolean.valueOf yields true only for the text true in any letter case. Empty or
                // other text gives false.
                currentKey.setAllowMisints(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("retainUncerts") && inKey) {
                currentKey.setRetainUncerts(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("matchingType") && inKey) {
                String matchingTypeValue = builder.toString();
                // Words are matched ignoring case, so All and ANY both work. Any other text is
                // read as an integer.
                if("all".equalsIgnoreCase(matchingTypeValue)) {
                    currentKey.setMatchingType(PlayerKey.MatchingType.ALL_STATES);
                } else if("any".equalsIgnoreCase(matchingTypeValue)) {
                    currentKey.setMatchingType(PlayerKey.MatchingType.ANY_STATE);
                } else {
                    int intVal = parseIntMatchingType(matchingTypeValue);
                    currentKey.setMatchingType(intVal);
                }

            } else if(localName.equals("enableAbout") && inKey) {
                currentKey.setEnableAbout(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableBest") && inKey) {
                currentKey.setEnableBest(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableDifferences") && inKey) {
                currentKey.setEnableDifferences(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableGlossary") && inKey) {
                currentKey.setEnableGlossary(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableHistory") && inKey) {
                currentKey.setEnableHistory(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableHowto") && inKey) {
                currentKey.setEnableHowto(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableReporting") && inKey) {
                currentKey.setEnableReporting(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableTerms") && inKey) {
                currentKey.setEnableTerms(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("enableTutorial") && inKey) {
                currentKey.setEnableTutorial(Boolean.valueOf(builder.toString()));

            } else if(localName.equals("aboutPath") && inKey) {
                currentKey.setAboutPath(builder.toString());

            } else if(localName.equals("glossaryPath") && inKey) {
                currentKey.setGlossaryPath(builder.toString());

            } else if(localName.equals("howToPath") && inKey) {
                currentKey.setHowToPath(builder.toString());

            } else if(localName.equals("termsPath") && inKey) {
                currentKey.setTermsPath(builder.toString());

            } else if(localName.equals("tutorialPath") && inKey) {
                currentKey.setTutorialPath(builder.toString());

            } else if(localName.equals("welcomePath") && inKey) {
                currentKey.setWelcomePath(builder.toString());

            }
            // Clearing the buffer after every end tag keeps one element's text out of the next
            // sibling's value.
            builder = null;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // SAX may split one text node across several calls, e.g. around an entity reference;
            // the chunks are appended to one builder as they are, and endElement trims the whole.
            if(builder == null) builder = new StringBuilder();
            String thisString = String.valueOf(ch, start, length);
            builder.append(thisString);
        }

        /**
         * Returns the matching type based on an int value
         * @param strValue The int of the matching type
         * @return The matching type.
         * @throws NumberFormatException If the string cannot be parsed to an int.
         */
        private int parseIntMatchingType(String strValue) {
            // Non-numeric text throws NumberFormatException here. Any integer other than the
            // ALL_STATES value falls back to ANY_STATE.
            int value = Integer.valueOf(strValue);
            int matchingType;
            if(PlayerKey.MatchingType.ALL_STATES == value) {
                matchingType = PlayerKey.MatchingType.ALL_STATES;
            } else {
                matchingType = PlayerKey.MatchingType.ANY_STATE;
            }
            return matchingType;
        }
    }

    @Override
    public Keys parseKeys(InputStream inputStream) throws IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // This is set before newSAXParser because a factory's features apply to the parsers it
        // creates afterwards.
        disableExternalEntities(factory);
        try {
            // A new handler per call keeps state from an earlier parse out of this one.
            KeysHandler handler = new KeysHandler();
            SAXParser parser = factory.newSAXParser();
            parser.parse(inputStream, handler);
            return handler.getKeys();

        } catch (Exception e) {
            // Any exception, including SAXException, ParserConfigurationException and
            // NumberFormatException from the handler, is wrapped so callers only handle
            // IOException.
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Turns off resolving of external entities where the parser supports it.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
        try {
            // Each feature is set in its own try, so an unsupported first feature does not stop
            // the second from being tried. setFeature throws for features the factory does not
            // know.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception ignored) {
            // feature not supported by this parser
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
            // feature not supported by this parser
        }
    }
}
