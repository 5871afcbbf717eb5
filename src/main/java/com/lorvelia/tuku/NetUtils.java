/*
 * Reports the current connection as 1 for Wi-Fi, 2 for mobile or 0 for none, using the application
 * instance held by MyApp.
 */
package com.lorvelia.tuku;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {


    static final int NO_NETWORK = 0;
    static final int NETWORK_WIFI = 1;
    static final int NETWORK_MOBILE = 2;


    /*判断网络类型是否有网络*/
    public static int checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.getmIntance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo WIFI = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so a device connected on both networks reports 1.
        if (WIFI != null && WIFI.isConnected()) {
            return NETWORK_WIFI;
        }
        NetworkInfo MOBILE = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (MOBILE != null && MOBILE.isConnected()) {
            return NETWORK_MOBILE;
        }
        return NO_NETWORK;
    }
}
