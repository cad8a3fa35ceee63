/*
 * Two values that AsyncInternetStatus reports and InternetUtil maps to messages.
 */
package com.melravel.gewa.util.net.status;

/**
 * Whether the device can reach the network.
 */
public class InternetStatus {

    public enum Status { CONNECTED, DISCONNECTED }
}
