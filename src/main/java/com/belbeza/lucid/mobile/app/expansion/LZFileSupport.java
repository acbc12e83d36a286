/*
 * Finds the main and patch expansion files in the context's obb folder and opens them as one
 * LiteZipResourceFile. When both exist, the patch file is attached with setPatchFile. getObbFile
 * builds each file name from the type, version and package name, and it checks that the result is
 * a regular file.
 */
package com.belbeza.lucid.mobile.app.expansion;

import android.content.Context;

import com.belbeza.lucid.mobile.core.utils.L;

import java.io.File;
import java.io.IOException;

/**
 * Opens the expansion zip files from the app's obb folder, named
 * "main.&lt;version&gt;.&lt;package&gt;.obb" and "patch.&lt;version&gt;.&lt;package&gt;.obb".
 */
public class LZFileSupport {

    private static final String LOG_TAG = LZFileSupport.class.getSimpleName();

    private LZFileSupport() {
    }

    /**
     * A version below 1 means that file is not declared. Returns null when neither file exists.
     */
    public static LiteZipResourceFile getExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        // getObbDir can return null, for example when no storage is available; the caller then
        // gets null, just as when no file exists.
        File obbDir = ctx.getObbDir();
        if (obbDir == null) {
            L.w(LOG_TAG, "no obb dir");
            return null;
        }

        String packageName = ctx.getPackageName();
        File mainFile = getObbFile(obbDir, "main", mainVersion, packageName);
        File patchFile = getObbFile(obbDir, "patch", patchVersion, packageName);

        LiteZipResourceFile zipFile = null;
        // Main comes first when it exists. If only the patch exists, it is opened on its own.
        // Example: mainVersion 3 and patchVersion 0 open only main.3.<package>.obb, with no patch
        // set.
        if (mainFile != null) {
            zipFile = new LiteZipResourceFile(mainFile.getPath());
            if (patchFile != null) {
                zipFile.setPatchFile(patchFile.getPath());
            }
        } else if (patchFile != null) {
            zipFile = new LiteZipResourceFile(patchFile.getPath());
        }
        return zipFile;
    }

    private static File getObbFile(File obbDir, String type, int version, String packageName) {
        // A version of 0 or less means the file is not declared, so the disk is not checked at
        // all.
        if (version < 1) return null;
        File file = new File(obbDir, type + "." + version + "." + packageName + ".obb");
        // A missing path and a directory with the same name both count as absent.
        return file.isFile() ? file : null;
    }
}
