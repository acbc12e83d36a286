/*
 * Serves named entries out of one or two zip archives opened from disk. The constructor opens the
 * main archive, setPatchFile may add a second, and getInputStream looks each name up in the patch
 * first, then in the main one. Both archives live in one map keyed by the exact path string they
 * were opened with.
 */
package com.belbeza.lucid.mobile.app.expansion;

import com.belbeza.lucid.mobile.core.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads resources from a main zip file and an optional patch zip file.
 * Entries in the patch file take precedence over entries in the main file.
 */
public class LiteZipResourceFile {

    private static final String LOG_TAG = LiteZipResourceFile.class.getSimpleName();
    /**
     * Only paths that existed and were readable when added get a key here. A skipped path has no
     * key, so lookups by that path find nothing.
     */
    private Map<String, ZipFile> mZipFiles = new HashMap<>();
    private String mFilename;
    private String mPatchFilename;

    public LiteZipResourceFile(String mainFilename) throws IOException {
        mFilename = mainFilename;
        addZipFile(mainFilename);
    }

    public InputStream getInputStream(String fileName) throws IOException {
        if(mPatchFilename != null) {
            ZipFile patchZipFile = mZipFiles.get(mPatchFilename);
            if(patchZipFile != null) {
                ZipEntry patchEntry = patchZipFile.getEntry(fileName);
                if(patchEntry != null) {
                    return patchZipFile.getInputStream(patchEntry);
                }
            }
        }

        // Reached when there is no patch, the patch was unreadable, or it lacks the name. For
        // example, a name that exists only in the main archive is served from the main archive.
        ZipFile mainZipFile = mZipFiles.get(mFilename);
        if(mainZipFile != null) {
            ZipEntry mainEntry = mainZipFile.getEntry(fileName);
            if(mainEntry != null) {
                return mainZipFile.getInputStream(mainEntry);
            }
        }

        L.w(LOG_TAG, "path not found in expansionFile: " + fileName);
        // Returns null, not an exception, when neither archive has the name.
        return null;
    }

    public void setPatchFile(String patchFile) throws IOException {
        mPatchFilename = patchFile;
        addZipFile(patchFile);
    }

    private void addZipFile(String filename) throws IOException {
        L.d(LOG_TAG, "addZipFile: " + filename);
        File file = new File(filename);
        if(file.exists() && file.canRead()) {
            ZipFile zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            mZipFiles.put(filename, zipFile);
        } else {
            L.w(LOG_TAG, "unable to read file: " + filename);
        }
    }
}
