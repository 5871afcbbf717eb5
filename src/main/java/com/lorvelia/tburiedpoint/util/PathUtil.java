// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.util;
public class PathUtil { public static Object getFragment(android.view.View v){return null;} public static String getViewPath(android.view.View v){return null;} }
