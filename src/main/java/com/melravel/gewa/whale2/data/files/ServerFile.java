/*
 * Holds one SHA-1 hex string read from a server reply. Only Jackson sets it, and toString shows
 * just that hash.
 */
package com.melravel.gewa.whale2.data.files;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melravel.gewa.whale2.data.ToStringBuilder;

/**
 * A file content the server names by its SHA-1: in the files-exists reply, one it still lacks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerFile {

    /**
     * Null when the reply has no "sha1" field.
     */
    @JsonProperty("sha1")
    private String mSha1Hex;

    public String getSha1Hex() {
        return mSha1Hex;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("sha1", mSha1Hex).toString();
    }
}
