/*
 * Acts as the Dart side in tests: send hands one call to the handler MainActivity registered on
 * its channel and keeps the reply, and args builds the argument map. The handler is called
 * synchronously, so a handler that replies later or never leaves replied false.
 */
package com.lorvelia.tuku;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/** Plays the Dart side in tests: one call on MainActivity's channel, and the reply it got. */
public class DartCall implements MethodChannel.Result {
    public boolean replied;
    public Object value;
    public String errorCode;

    public static DartCall send(MainActivity activity, String method, Object arguments) {
        DartCall call = new DartCall();
        activity.getFlutterView().getMethodCallHandler(TBChannelConstants.CHANNEL)
                .onMethodCall(new MethodCall(method, arguments), call);
        return call;
    }

    /** The arguments map of a call, from keys and values in turn. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Keys must be Strings, or the cast throws; an odd-length array throws
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    @Override
    public void success(Object result) {
        replied = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        replied = true;
        // Only the code is kept; the message and the details are dropped.
        this.errorCode = errorCode;
    }

    @Override
    public void notImplemented() {
        replied = true;
        // An unimplemented method is told apart from a real error only by this fixed code string.
        errorCode = "notImplemented";
    }
}
