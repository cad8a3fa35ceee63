package com.melravel.gewa.whale2.exceptions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The error body of every failed request that is neither 401 nor 404.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonError extends BaseError {
}
