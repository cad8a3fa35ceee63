/*
 * Once the device check passes, probes the backend by asking for the latest file-system revision,
 * and reports on the main thread.
 */
package com.melravel.gewa.util.net.status;

import com.melravel.gewa.App;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Like AsyncInternetStatus, but connected means the backend answers: any HTTP reply counts, a
 * failure to reach it does not.
 */
public class AsyncWhaleStatus extends AsyncInternetStatus {

    private Disposable mCheck;

    @Override
    protected void checkStatus() {
        if (!isNetworkConnected()) {
            report(InternetStatus.Status.DISCONNECTED);
            return;
        }
        // Disposes an earlier probe, so only the latest one can report.
        if (mCheck != null) {
            mCheck.dispose();
        }
        // An HttpException means the server replied with an error code, so it was reached; any
        // other error counts as unreachable.
        mCheck = App.getWhaleComponent().getLatestFileSystemRevisionRequest().getObservable("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revision -> report(InternetStatus.Status.CONNECTED),
                        error -> report(error instanceof HttpException
                                ? InternetStatus.Status.CONNECTED : InternetStatus.Status.DISCONNECTED));
    }

    @Override
    public void unregisterListener() {
        // Cancels a pending probe so it cannot report after the registration ends.
        if (mCheck != null) {
            mCheck.dispose();
        }
        super.unregisterListener();
    }
}
