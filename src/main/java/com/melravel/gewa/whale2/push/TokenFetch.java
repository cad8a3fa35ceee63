/*
 * Wraps the Firebase push token in an RxJava Observable. If a token is already stored in
 * WHALE_PUSH_REG_ID, subscribing emits it and completes. Only when none is stored does it ask
 * FirebaseMessaging, then emits the fetched token, or an error, through the saved emitter. The
 * fetched token is not written to the setting here.
 */
package com.melravel.gewa.whale2.push;

import android.text.TextUtils;

import com.melravel.gewa.preferences.ConfigSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TokenFetch implements OnCompleteListener<String>, ObservableOnSubscribe<String> {
    private ObservableEmitter<String> mEmitter;

    public Observable<String> getTokenObservable() {
        return Observable.create(this);
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        String old = ConfigSettings.WHALE_PUSH_REG_ID.get();
        if (!TextUtils.isEmpty(old)) {
            e.onNext(old);
            e.onComplete();
        } else {
            // The emitter is kept for the asynchronous completion callback. A later subscription
            // on the same instance replaces it.
            mEmitter = e;
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this);
        }
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Exception e = task.getException();
            com.melravel.gewa.Exception.recordException(e, "TokenFetch: failed to get token");
            mEmitter.onError(task.getException());
            return;
        }
        mEmitter.onNext(task.getResult());
        mEmitter.onComplete();
    }
}
