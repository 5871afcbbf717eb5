/*
 * Called on the thread that ran SyncOkRequest.doRequest, once per request.
 */
package com.lorvelia.tburiedpoint.net.okhttp.response;

/** Reply of a SyncOkRequest: the body on success, else what failed. */
public interface TResponseListener {
    void onSuccess(String result);

    void onFailure(String error);
}
