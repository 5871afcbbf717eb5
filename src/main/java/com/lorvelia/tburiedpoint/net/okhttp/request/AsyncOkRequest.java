/*
 * Sends the POST with TNetApi's shared client through enqueue, so the call returns at once and
 * OkHttp's own thread receives the reply. onResponse parses the whole body with Gson into the
 * given type, which must describe TJavaResponse<T> and not just T. deliver then posts exactly one
 * callback to the main looper.
 */
package com.lorvelia.tburiedpoint.net.okhttp.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.lorvelia.tburiedpoint.net.api.TNetApi;
import com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponse;
import com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponseListener;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs JSON in the background; the listener gets the reply, parsed, on the main thread.
 */
public class AsyncOkRequest {

    public static <T> void doRequest(Context context, String url, String json, final Type type, final TJavaResponseListener<T> listener) {
        // Built from the context's main looper, so callers on any thread still get their callbacks
        // on the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        TNetApi.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, listener, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                TJavaResponse<T> result = null;
                // Default error for a non-2xx reply, e.g. a 404 reports "HTTP 404"; an exception
                // while reading or parsing replaces it with its own text.
                String error = "HTTP " + response.code();
                try {
                    if (response.isSuccessful()) {
                        result = new Gson().fromJson(response.body().string(), type);
                    }
                } catch (Exception e) {
                    error = e.toString();
                } finally {
                    // Closed in finally so the connection is released whether parsing worked or
                    // threw.
                    response.close();
                }
                deliver(handler, listener, result, error);
            }
        });
    }

    private static <T> void deliver(Handler handler, final TJavaResponseListener<T> listener, final TJavaResponse<T> result, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A parsed reply counts as success whatever its code, so listeners must check code
                // themselves, as TSelectOneActivity does.
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(error);
                }
            }
        });
    }
}
