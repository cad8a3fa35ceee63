/*
 * Turns stored paths into absolute file-system paths and finds a file's MIME type from its
 * extension. IconUtil and StorageFile rely on the path conversion.
 */
package com.melravel.gewa.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.melravel.gewa.App;

import java.io.File;

/**
 * Paths of the user's storage files, which live under the app's files directory.
 */
public class FileUtil {

    /**
     * An absolute path stays, a file URI gives its path, and a relative path is taken from the
     * app's files directory.
     */
    public static String relativeOrUriToAbsolute(String path) {
        if (path.startsWith("file:")) {
            return Uri.parse(path).getPath();
        }
        if (path.startsWith(File.separator)) {
            return path;
        }
        // Anything else is resolved under getFilesDir(), so "rec/a.m4a" becomes that directory
        // plus "/rec/a.m4a".
        return new File(App.getContext().getFilesDir(), path).getAbsolutePath();
    }

    /**
     * The MIME type the path's extension stands for, or null when unknown.
     */
    public static String getContentType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
    }
}
