/*
 * Passes two numbers to the platform's loose phone-number comparison and returns its verdict.
 */
package com.melravel.gewa.communication.util

/**
 * Phone numbers as the platform compares them: loosely, so that formatting and a country prefix
 * do not matter; a missing number equals none.
 */
object PhoneNumberUtils {
    fun compare(a: String?, b: String): Boolean = android.telephony.PhoneNumberUtils.compare(a, b)
}
