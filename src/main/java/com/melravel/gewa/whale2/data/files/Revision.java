/*
 * Holds the single revision number the server reports. GetLatestFileSystemRevisionRequest returns
 * it, and AsyncWhaleStatus uses that request as a probe.
 */
package com.melravel.gewa.whale2.data.files;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melravel.gewa.whale2.data.ToStringBuilder;

/**
 * The server's latest file-system revision.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Revision {

    /**
     * Filled by Jackson from "revision"; stays 0 when the reply omits it.
     */
    @JsonProperty("revision")
    private long mRevision;

    public long getRevision() {
        return mRevision;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("revision", mRevision).toString();
    }
}
