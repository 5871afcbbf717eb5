// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.utils;
public class DeviceUuidFactory { public static DeviceUuidFactory getInstance(android.content.Context c){return null;} public java.util.UUID getDeviceUuid(){return null;} }
