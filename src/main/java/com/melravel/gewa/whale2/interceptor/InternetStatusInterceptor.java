/*
 * Fails a request before it is sent when the device has no connected active network, throwing
 * InternetStatusException with DISCONNECTED. That type is an IOException, so the caller receives
 * it as an ordinary network failure. Otherwise the request goes on with its content unchanged.
 */
package com.melravel.gewa.whale2.interceptor;

import android.net.NetworkInfo;

import com.melravel.gewa.App;
import com.melravel.gewa.extensions.ContextKt;
import com.melravel.gewa.util.net.status.InternetStatus;
import com.melravel.gewa.whale2.exceptions.InternetStatusException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class InternetStatusInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final NetworkInfo activeNetworkInfo = ContextKt.getConnectivityManager(App.getContext()).getActiveNetworkInfo();
        boolean networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!networkAvailable){
            throw new InternetStatusException(InternetStatus.Status.DISCONNECTED);
        }
        return chain.proceed(chain.request().newBuilder().build());
    }
}
