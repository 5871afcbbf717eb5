/*
 * Receives broadcasts through an onReceive with an empty body, so a delivered intent triggers no
 * action.
 */
package com.lorvelia.tburiedpoint.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络广播监听器
 */
public class TNetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
