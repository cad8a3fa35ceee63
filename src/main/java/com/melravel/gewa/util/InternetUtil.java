/*
 * Maps a network status to the string resource shown to the user.
 */
package com.melravel.gewa.util;

import com.melravel.gewa.R;
import com.melravel.gewa.util.net.status.InternetStatus;

/**
 * What the app tells the user about the network.
 */
public class InternetUtil {

    public static int getInternetMessage(InternetStatus.Status status) {
        // Any status but CONNECTED, null included, gives the disconnected message.
        return status == InternetStatus.Status.CONNECTED ? R.string.internet_connected : R.string.internet_disconnected;
    }
}
