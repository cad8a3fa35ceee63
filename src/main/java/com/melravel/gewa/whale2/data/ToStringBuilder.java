/*
 * Shared builder for the data classes' toString output, fed field by field through append.
 */
package com.melravel.gewa.whale2.data;

/**
 * The toString builder of the backend's data classes: commons-lang's, in its default style.
 */
public class ToStringBuilder extends org.apache.commons.lang3.builder.ToStringBuilder {

    public ToStringBuilder(Object object) {
        super(object);
    }
}
