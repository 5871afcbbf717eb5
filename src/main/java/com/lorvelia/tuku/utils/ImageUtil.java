// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.utils;
public class ImageUtil { public static String compositePostImg(String p, android.util.DisplayMetrics m){return null;} }
