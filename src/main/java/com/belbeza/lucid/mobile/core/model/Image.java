/*
 * Read-only view of an image, implemented by BaseImage.
 */
package com.belbeza.lucid.mobile.core.model;

/**
 * An image file with its caption and size in bytes (0 = unknown).
 */
public interface Image {
    String getFilename();
    String getCaption();
    int getSize();
}
