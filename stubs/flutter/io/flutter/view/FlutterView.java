// Stand-in for the Flutter engine (not in this repo): the view that carries the method channels.
// It keeps each channel's handler, so that the Dart side can be played by calling it.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    /**
     * Flutter's view takes binary message handlers instead, while this stub keeps the method-call
     * handler exactly as given.
     */
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The handler that a Dart call on this channel reaches, or null. */
    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return handlers.get(channel);
    }
}
