/*
 * Unchecked exception carrying a message for an incomplete login.
 */
package com.melravel.gewa.whale2.exceptions;

public class IncompleteLoginException extends RuntimeException {
    public IncompleteLoginException(String msg) {
        super(msg);
    }
}
