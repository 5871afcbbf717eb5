// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.social;
public class TSConstans { public static String WX_APPID; }
