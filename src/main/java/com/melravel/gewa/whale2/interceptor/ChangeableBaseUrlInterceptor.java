/*
 * Rewrites each outgoing request to use the scheme, host and port from the SERVER_URL setting. The
 * setting is read again for every request, so a change applies to the next call. The request's
 * path, query and headers stay as they were.
 */
package com.melravel.gewa.whale2.interceptor;

import com.melravel.gewa.preferences.ConfigSettings;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public class ChangeableBaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final HttpUrl url = HttpUrl.parse(ConfigSettings.SERVER_URL.get());
        final HttpUrl newUrl = chain.request().url()
                .newBuilder()
                .scheme(url.scheme())
                .host(url.uri().getHost())
                .port(url.port())
                .build();

        return chain.proceed(chain.request().newBuilder().url(newUrl).build());
    }
}
