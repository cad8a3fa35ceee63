/*
 * Plain JSON model for an error reply holding an HTTP-style status and a message, read and written
 * by Jackson. Null fields are left out of written JSON, and status comes before message. Each
 * field and its accessors share one JSON name, so each pair maps to a single property.
 */
package com.melravel.gewa.whale2.exceptions;

import com.melravel.gewa.whale2.data.ToStringBuilder;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"status", "message"})
public class BaseError {
  @JsonProperty("status")
  private Integer mStatus;
  @JsonProperty("message")
  private String message;

  public BaseError() {
  }

  public BaseError(Integer status, String message) {
    mStatus = status;
    this.message = message;
  }

  @JsonProperty("status")
  public Integer getStatus() {
    return mStatus;
  }

  @JsonProperty("status")
  public void setStatus(Integer status) {
    mStatus = status;
  }

  @JsonProperty("message")
  public String getMessage() {
    return message;
  }

  @JsonProperty("message")
  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    // Prints only these two fields; NonExistingRequestError overrides this to print its own fields
    // instead.
    return new ToStringBuilder(this).append("status", mStatus).append("message", message).toString();
  }

}
