// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.utils;
public class TrackUtils { public static String getTrackEventType(Integer e){return null;} }
