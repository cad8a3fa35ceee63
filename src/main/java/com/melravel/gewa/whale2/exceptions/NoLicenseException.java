/*
 * Unchecked exception carrying a message for a missing license.
 */
package com.melravel.gewa.whale2.exceptions;

public class NoLicenseException extends RuntimeException {
  public NoLicenseException(String msg) {
    super(msg);
  }
}
