/*
 * Adds the stored access token to each outgoing call. It reads the setting again every time, so
 * sign-in and sign-out take effect without a new client.
 */
package com.melravel.gewa.whale2.interceptor;

import android.text.TextUtils;

import com.melravel.gewa.preferences.ConfigSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's access token with every request.
 */
public class AuthTokenInterceptor implements Interceptor {

    public static final String HEADER = "X-Auth-Token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String token = ConfigSettings.WHALE_X_AUTH_TOKEN.get();
        final Request request = chain.request();
        // With no token, the request passes on untouched.
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        // header() replaces any value already set under that name.
        return chain.proceed(request.newBuilder().header(HEADER, token).build());
    }
}
