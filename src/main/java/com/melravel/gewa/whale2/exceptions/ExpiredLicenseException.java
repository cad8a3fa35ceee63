/*
 * Unchecked exception carrying a message for an expired license.
 */
package com.melravel.gewa.whale2.exceptions;

public class ExpiredLicenseException extends RuntimeException {
  public ExpiredLicenseException(String msg) {
    super(msg);
  }
}
