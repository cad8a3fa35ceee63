// A stand-in for Firebase Cloud Messaging, not the real library: the push token is a random one
// this stand-in makes on first request and keeps for the process. Only the members the app calls.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<String> getToken() {
        // Returns an already completed task; Firebase's completes asynchronously.
        return Tasks.forResult(mToken);
    }
}
