/*
 * Holds a declared expansion file's kind and version code. One boolean tells main from patch, so
 * isPatch is simply its negation.
 */
package com.belbeza.lucid.mobile.app.expansion;

/**
 * An APK expansion file the app declares: main or patch, and its version code.
 */
public class XAPKFile {

    private final boolean mIsMain;
    private final int mVersion;

    public XAPKFile(boolean isMain, int version) {
        mIsMain = isMain;
        mVersion = version;
    }

    public boolean isMain() {
        return mIsMain;
    }

    public boolean isPatch() {
        return !mIsMain;
    }

    public int getVersion() {
        return mVersion;
    }
}
