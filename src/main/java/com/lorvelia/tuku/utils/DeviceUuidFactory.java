/*
 * Derives a device id once per install and stores it, so every later instance reads the same value
 * until the app's data is cleared. getInstance builds a new object on each call, and each
 * construction reads SharedPreferences again.
 */
package com.lorvelia.tuku.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** One uuid per device, kept in SharedPreferences; made from ANDROID_ID where usable, else random. */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_uuid";
    /** The ANDROID_ID many devices of one buggy build share. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // Only the first run reaches here.
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes makes a name-based MD5 UUID, so the same ANDROID_ID always gives
            // the same uuid. A missing or listed-bad id gets a random one instead, which survives
            // only through the stored value.
            id = (androidId == null || BAD_ANDROID_ID.equals(androidId)
                    ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes())).toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so an immediate getInstance already sees the id.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        // A stored string that is not a UUID makes fromString throw IllegalArgumentException.
        uuid = UUID.fromString(id);
    }

    public static DeviceUuidFactory getInstance(Context context) {
        return new DeviceUuidFactory(context);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
