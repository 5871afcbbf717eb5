// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.util;
public class LogUtils { public static void log(String s){} }
