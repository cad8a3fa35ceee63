/*
 * Jackson model for a not-found error reply with timestamp, error and path. It extends BaseError,
 * so the inherited status and message are mapped as well. Null fields are omitted when written,
 * and the three listed properties are written first.
 */
package com.melravel.gewa.whale2.exceptions;

import com.melravel.gewa.whale2.data.ToStringBuilder;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"timestamp", "error", "path"})
public class NonExistingRequestError extends BaseError {
  @JsonProperty("timestamp")
  private Integer mTimestamp;
  @JsonProperty("error")
  private String mError;
  @JsonProperty("path")
  private String mPath;

  public NonExistingRequestError() {

  }

  // Sets only the three own fields; the inherited status and message stay null.
  public NonExistingRequestError(Integer timestamp, String error, String path) {
    mTimestamp = timestamp;
    mError = error;
    mPath = path;
  }

  @JsonProperty("timestamp")
  public Integer getTimestamp() {
    return mTimestamp;
  }

  @JsonProperty("timestamp")
  public void setTimestamp(Integer timestamp) {
    mTimestamp = timestamp;
  }

  @JsonProperty("error")
  public String getError() {
    return mError;
  }

  @JsonProperty("error")
  public void setError(String error) {
    mError = error;
  }

  @JsonProperty("path")
  public String getPath() {
    return mPath;
  }

  @JsonProperty("path")
  public void setPath(String path) {
    mPath = path;
  }

  @Override
  public String toString() {
    // Prints timestamp, error and path, but not the inherited status or message.
    return new ToStringBuilder(this).append("timestamp", mTimestamp).append("error", mError).append("path", mPath).toString();
  }
}
