package com.belbeza.lucid.mobile.app.constants;

/**
 * Intent constants seen through Constants. None are read by the current code.
 */
public interface Intents {
}
