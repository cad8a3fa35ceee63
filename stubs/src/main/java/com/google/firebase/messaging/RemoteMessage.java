// A stand-in for Firebase Cloud Messaging, not the real library: a push as a run or test builds it.
// Only the members the app calls.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String mCollapseKey;
    private final Map<String, String> mData;

    public RemoteMessage(String collapseKey, Map<String, String> data) {
        mCollapseKey = collapseKey;
        mData = data;
    }

    public String getCollapseKey() {
        return mCollapseKey;
    }

    public Map<String, String> getData() {
        // Passed map, even null; Firebase's getData never returns null.
        return mData;
    }
}
