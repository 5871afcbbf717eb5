// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.net.okhttp.request;
public class AsyncOkRequest { public static void doRequest(android.content.Context c, String u, String j, java.lang.reflect.Type t, com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponseListener l){} }
