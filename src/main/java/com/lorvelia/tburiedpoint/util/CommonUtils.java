// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.util;
public class CommonUtils { public static android.app.Activity getActivity(android.view.View v){return null;} }
