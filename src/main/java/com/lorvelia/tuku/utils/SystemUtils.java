/*
 * Reads app and device facts, turning each failure into a fallback instead of an exception: null
 * for meta-data, and "" for the version and the device id.
 */
package com.lorvelia.tuku.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/** 应用及设备信息：渠道等 meta-data、版本名、设备号 */
public class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();

    public static String getAppMetaData(Context context, String key) {
        try {
            // metaData is null when the manifest declares none, which throws and is caught; a
            // missing key returns null through Bundle.getString.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            Log.e(TAG, "meta-data " + key + ": " + e.getMessage());
            return null;
        }
    }

    public static String getVersion(Context context) {
        try {
            // Queries this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The phone's device id, or "" where it is not told (no READ_PHONE_STATE). */
    public static String getDeviceId(Context context) {
        try {
            // Without READ_PHONE_STATE, getDeviceId throws SecurityException, and on a device with
            // no telephony service getSystemService gives null; both end in the catch.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "deviceId: " + e.getMessage());
            return "";
        }
    }
}
