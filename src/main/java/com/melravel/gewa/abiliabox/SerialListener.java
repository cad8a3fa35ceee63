/*
 * Implemented by whoever starts a connection; SerialWorker calls it.
 */
package com.melravel.gewa.abiliabox;

/**
 * Told when the link to the box is up and when it has ended or failed.
 */
public interface SerialListener {

    void notifyOnCompleted();

    void notifyOnConnected();
}
