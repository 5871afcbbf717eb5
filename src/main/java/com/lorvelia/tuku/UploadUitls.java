/*
 * Logs a channel call's argument map and does nothing else; a call with null arguments throws on
 * toString.
 */
package com.lorvelia.tuku;

import android.content.Context;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;

import java.util.Map;

public class UploadUitls {

    public static void uploadData(Context context, MethodCall call) {
        Map map = (Map) call.arguments;
        Log.e("TukuDebug", "数据上报" + map.toString());
    }
}
