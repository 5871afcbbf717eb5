// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.utils;
public class ShareUtils { public static void share(android.app.Activity a, java.util.Map m){} }
