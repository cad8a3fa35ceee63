/*
 * Read-only result of the license request, filled by Jackson; GetUserLicenseRequest returns a list
 * of these.
 */
package com.melravel.gewa.whale2.data.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One licence of the signed-in user: the product it is for and when it ends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLicenseResponse {

    @JsonProperty("product")
    private String mProduct;
    /**
     * Read from "endTime" as a long; 0 when absent.
     */
    @JsonProperty("endTime")
    private long mEndTime;

    public String getProduct() {
        return mProduct;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
