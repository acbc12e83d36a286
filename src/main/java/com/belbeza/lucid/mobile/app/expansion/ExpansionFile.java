/*
 * Identifies one zip entry by its path string so that Glide can load it and cache it. The disk
 * cache key, equals and hashCode all use only the path, so two instances with the same path share
 * cache entries.
 */
package com.belbeza.lucid.mobile.app.expansion;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide model for one entry of the expansion zip, named by its path in the zip. It is also its
 * own cache key.
 */
public class ExpansionFile implements Key {

    private final String mPath;

    public ExpansionFile(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Encodes the path as UTF-8 so the digest does not depend on the device's default charset.
        messageDigest.update(mPath.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExpansionFile)) return false;
        return mPath.equals(((ExpansionFile) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @Override
    public String toString() {
        return "ExpansionFile[" + mPath + "]";
    }
}
