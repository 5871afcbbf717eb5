/*
 * AsyncOkRequest calls exactly one method per request; onSuccess also receives replies whose code
 * is not 0.
 */
package com.lorvelia.tburiedpoint.net.okhttp.response;

/**
 * Receives a parsed reply, or the failure, on the main thread.
 */
public interface TJavaResponseListener<T> {
    void onSuccess(TJavaResponse<T> response);

    void onFailure(String error);
}
