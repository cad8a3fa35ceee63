/*
 * A mutable bean that Jackson reads and writes by the annotated field names, with plain getters
 * and setters for local code. @JsonIgnore keeps mModified out of JSON in both directions, and
 * keeps getAbsolutePath from ever being sent. hasSyncedWithWhale derives the sync state from the
 * revision, and getAbsolutePath resolves the stored path through FileUtil.
 */
package com.melravel.gewa.whale2.data.files;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melravel.gewa.util.FileUtil;
import com.melravel.gewa.whale2.data.ToStringBuilder;

/**
 * One file of the user's storage (a recorded sound, say): its path, content hashes and state. The
 * same row is kept in the local database and sent to and from the server; "modified" is local
 * only and marks a row the server has not seen yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StorageFile {

    @JsonProperty("id")
    private String mId;
    @JsonProperty("sha1")
    private String mSha1Hex;
    @JsonProperty("md5")
    private String mMd5Hex;
    @JsonProperty("content_type")
    private String mContentType;
    @JsonProperty("size")
    private long mSize;
    @JsonProperty("relative_path")
    private String mRelativePath;
    /**
     * Set on its own; setRelativePath does not update it.
     */
    @JsonProperty("path_lower_case")
    private String mPathLowerCase;
    @JsonProperty("deleted")
    private boolean mDeleted;
    /**
     * Stays 0 until a row comes from the server or setRevision is called.
     */
    @JsonProperty("revision")
    private long mRevision;
    /**
     * Not serialized in either direction, so a row parsed from the server always starts with
     * false.
     */
    @JsonIgnore
    private boolean mModified;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getSha1Hex() {
        return mSha1Hex;
    }

    public void setSha1Hex(String sha1Hex) {
        mSha1Hex = sha1Hex;
    }

    public String getMd5Hex() {
        return mMd5Hex;
    }

    public void setMd5Hex(String md5Hex) {
        mMd5Hex = md5Hex;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getRelativePath() {
        return mRelativePath;
    }

    public void setRelativePath(String relativePath) {
        mRelativePath = relativePath;
    }

    public String getPathLowerCase() {
        return mPathLowerCase;
    }

    public void setPathLowerCase(String pathLowerCase) {
        mPathLowerCase = pathLowerCase;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public long getRevision() {
        return mRevision;
    }

    public void setRevision(long revision) {
        mRevision = revision;
    }

    @JsonIgnore
    public boolean isModified() {
        return mModified;
    }

    @JsonIgnore
    public void setModified(boolean modified) {
        mModified = modified;
    }

    /**
     * The server has stored this row at least once (it gave it a revision).
     */
    public boolean hasSyncedWithWhale() {
        // A new local row keeps revision 0 and gives false; a row read back with revision 7 gives
        // true; a negative revision also gives false.
        return mRevision > 0;
    }

    @JsonIgnore
    public String getAbsolutePath() {
        // A relative path such as "rec/a.m4a" resolves under the app's files directory. An
        // absolute path is kept as it is, and a file URI is unwrapped.
        return FileUtil.relativeOrUriToAbsolute(mRelativePath);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", mId).append("sha1", mSha1Hex)
                .append("relativePath", mRelativePath).append("deleted", mDeleted)
                .append("modified", mModified).append("revision", mRevision).toString();
    }
}
