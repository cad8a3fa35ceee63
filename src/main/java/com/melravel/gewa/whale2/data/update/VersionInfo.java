/*
 * Read-only description of an available app version, filled by Jackson from snake_case keys. It is
 * Serializable, so the object can be passed whole through Java serialization.
 */
package com.melravel.gewa.whale2.data.update;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The newest version of the app the server offers: its version code, change log, the path of its
 * APK on the server and the APK's SHA-1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo implements Serializable {

    @JsonProperty("version_code")
    private long mVersionCode;
    @JsonProperty("change_log")
    private String mChangeLog;
    @JsonProperty("file_path")
    private String mFilePath;
    @JsonProperty("sha1")
    private String mSha1;

    public long getVersionCode() {
        return mVersionCode;
    }

    public String getChangeLog() {
        return mChangeLog;
    }

    /**
     * The path that DownloadApkRequest takes to fetch the APK.
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * The APK's SHA-1 as the server sends it; null when the reply omits it.
     */
    public String getSha1() {
        return mSha1;
    }
}
