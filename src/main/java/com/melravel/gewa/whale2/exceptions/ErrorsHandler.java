/*
 * Turns failed Retrofit replies into BaseError objects and writes them to the debug log.
 * parseError picks a body converter from the shared Retrofit instance according to the status
 * code, reads the error body once as text and converts that text. logError runs this for HTTP
 * failures to add the parsed error to its log line. The static checks look only at the code of a
 * retrofit2 HttpException, so any other throwable gives false.
 */
package com.melravel.gewa.whale2.exceptions;

import android.util.Log;

import java.io.IOException;
import java.lang.annotation.Annotation;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ErrorsHandler {
  private final Retrofit mRetrofit;
  private static final String TAG = ErrorsHandler.class.getSimpleName();

  public static final int BAD_REQUEST = 400;
  public static final int UNAUTHORIZED = 401;
  public static final int FORBIDDEN = 403;
  public static final int NOT_FOUND = 404;
  public static final int CONFLICT = 409;
  public static final int INTERNAL_SERVER_ERROR = 500;

  @Inject
  public ErrorsHandler(Retrofit retrofit) {
    mRetrofit = retrofit;
  }

  public static boolean isInternalServerError(Throwable e) {
    return e instanceof HttpException && ((HttpException) e).code() == INTERNAL_SERVER_ERROR;
  }

  public static boolean isAuthorizationError(Throwable e) {
    return e instanceof HttpException && ((HttpException) e).code() == UNAUTHORIZED;
  }

  public static boolean isConflictError(Throwable e) {
    return e instanceof HttpException && ((HttpException) e).code() == CONFLICT;
  }

  public BaseError parseError(Response<?> response) {
    final Converter<ResponseBody, ? extends BaseError> converter;

    // A 404 reply is converted to NonExistingRequestError and a 401 reply is read directly for its
    // message field. Any other code uses CommonError.
    switch (response.code()) {
      case NOT_FOUND:
        converter = mRetrofit.responseBodyConverter(NonExistingRequestError.class, new Annotation[0]);
        return parseError(converter, response);
      case UNAUTHORIZED:
        return new BaseError(response.code(), getErrorMessage(response.errorBody()));
      default:
        converter = mRetrofit.responseBodyConverter(CommonError.class, new Annotation[0]);
    }

    return parseError(converter, response);
  }

  private BaseError parseError(Converter<ResponseBody, ? extends BaseError> converter, Response<?> response) {
    BaseError error = null;
    // The body can be read once: it is kept as text for the fallback.
    final ResponseBody errorBody = response.errorBody();
    String body = "";
    try {
      body = errorBody.string();
      // The converter gets a new body built from the saved text, because the original body has
      // already been consumed.
      error = converter.convert(ResponseBody.create(errorBody.contentType(), body));
    } catch (IOException e) {
      com.melravel.gewa.Exception.recordException(e);
      // A failed read or conversion still yields a BaseError with the HTTP code. Its message comes
      // from the text read so far, which is empty if the read itself failed.
      return new BaseError(response.code(), getErrorMessage(ResponseBody.create(errorBody.contentType(), body)));
    }
    return error;
  }

  /**
   * Returns the top-level "message" string of a JSON body, so {"message":"expired"} gives
   * "expired". If the body can't be read, isn't JSON or has no such key, it returns that
   * exception's own message, which may be null.
   */
  private String getErrorMessage(ResponseBody errorBody) {
    String message;
    try {
      JSONObject jObjError = new JSONObject(errorBody.string());
      message = jObjError.getString("message");
    } catch (Exception e) {
      message = e.getMessage();
    }
    return message;
  }

  public void logError(Throwable e, String error) {
    // Only HTTP failures are parsed. A null parse result falls back to the throwable's own text.
    if (e instanceof HttpException) {
      BaseError err = parseError(((HttpException) e).response());
      if (err != null)
        Log.d(TAG, error + err);
      else Log.d(TAG, error + e);
    } else {
      Log.d(TAG, error + e.toString());
    }
  }
}
