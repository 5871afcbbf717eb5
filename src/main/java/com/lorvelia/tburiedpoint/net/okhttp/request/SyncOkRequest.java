/*
 * Blocks until the reply is read, so it must not run on Android's main thread. The listener is
 * called on that same calling thread.
 */
package com.lorvelia.tburiedpoint.net.okhttp.request;

import com.lorvelia.tburiedpoint.net.api.TNetApi;
import com.lorvelia.tburiedpoint.net.okhttp.response.TResponseListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs JSON with TNetApi's client on the calling thread and hands the reply body, or the failure,
 * to the listener.
 */
public class SyncOkRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void doRequest(String url, String json, TResponseListener listener) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // try-with-resources closes the response on every path; an IOException while reading the
        // body also goes to onFailure.
        try (Response response = TNetApi.getClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                listener.onSuccess(response.body().string());
            } else {
                // Non-2xx replies report only the status, e.g. "HTTP 500"; the body is not read.
                listener.onFailure("HTTP " + response.code());
            }
        } catch (IOException e) {
            listener.onFailure(e.getMessage());
        }
    }
}
