/*
 * Keeps the tracking library's process-wide state in one eagerly built instance and turns custom
 * events into uploads. init passes the Application to TWindowManager so that it can follow resumed
 * activities. setSelected stores its own flag and also forwards it there, so the two flags only
 * change together through this method. onCustomEvent builds the event and its JSON on the caller's
 * thread, then queues a TNetApi upload on a private single-thread executor, where the reply is
 * only logged.
 */
package com.lorvelia.tburiedpoint.manager;

import android.app.Application;
import android.content.Context;

import com.lorvelia.tburiedpoint.net.api.TNetApi;
import com.lorvelia.tburiedpoint.net.okhttp.response.TResponseListener;
import com.lorvelia.tburiedpoint.util.LogUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the tracking library: the debug flag, the uid, circle-select and event reports.
 * An event is the fields of infoResult and infoExt plus "et" (event type), "ts" (time in ms) and
 * "uid"; it is sent as {"ev": [event]} on one background thread.
 */
public class TBuriedPointFactory {
    private static final TBuriedPointFactory instance = new TBuriedPointFactory();
    /**
     * One worker thread, so queued uploads run one after another in the order onCustomEvent was
     * called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean debug;
    private boolean selected;
    private String uid;

    public static TBuriedPointFactory getInstance() {
        return instance;
    }

    public void init(Application application) {
        TWindowManager.getInstance().init(application);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        TWindowManager.getInstance().setSelected(selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public void onCustomEvent(Context context, String eventType, Map infoResult, Map infoExt) {
        // Copies infoResult so the caller's maps are not changed; a null infoResult or infoExt
        // throws NullPointerException here, before anything is queued.
        Map event = new HashMap(infoResult);
        event.putAll(infoExt);
        // These keys are written after the merge, so they override same-named keys from either
        // map; on other clashes infoExt wins, e.g. infoResult {"page":"a"} with infoExt
        // {"page":"b"} sends "page":"b".
        event.put("et", eventType);
        event.put("ts", System.currentTimeMillis());
        // uid is read at call time, so a later setUid does not change an event already built.
        event.put("uid", uid);
        // The JSON is finished before queuing, so the worker thread only reads the JSONObject and
        // never touches the maps.
        final JSONObject json = new JSONObject(Collections.singletonMap("ev", Collections.singletonList(event)));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; a failed report is logged and not retried.
                new TNetApi().uploadData(json, new TResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.log("report ok " + result);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtils.log("report failed " + error);
                    }
                });
            }
        });
    }
}
