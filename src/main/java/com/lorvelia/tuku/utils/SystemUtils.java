// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.utils;
public class SystemUtils { public static String getAppMetaData(android.content.Context c, String k){return null;} public static String getVersion(android.content.Context c){return null;} public static String getDeviceId(android.content.Context c){return null;} }
