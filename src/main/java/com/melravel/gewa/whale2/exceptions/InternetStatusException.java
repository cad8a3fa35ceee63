/*
 * IOException that carries an InternetStatus.Status, so network interceptors can throw it from
 * intercept. Its message is the status's string form.
 */
package com.melravel.gewa.whale2.exceptions;

import com.melravel.gewa.util.net.status.InternetStatus;

import java.io.IOException;

public class InternetStatusException extends IOException {

    final InternetStatus.Status mStatus;

    public InternetStatusException(InternetStatus.Status status){
        mStatus = status;
    }

    public InternetStatus.Status getStatus(){
        return mStatus;
    }

    @Override
    public String getMessage() {
        return mStatus.toString();
    }
}
