/*
 * Maps an event code to a type: 0 gives "click", 1 or -1 give "show", and null throws on unboxing.
 */
package com.lorvelia.tuku.utils;

/** Dart 事件码转埋点事件类型 */
public class TrackUtils {

    /** 0 is a click; any other code is an exposure. */
    public static String getTrackEventType(Integer event) {
        return event == 0 ? "click" : "show";
    }
}
