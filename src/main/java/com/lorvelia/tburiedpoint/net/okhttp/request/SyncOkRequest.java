// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.net.okhttp.request;
public class SyncOkRequest { public static void doRequest(String u, String j, com.lorvelia.tburiedpoint.net.okhttp.response.TResponseListener l){} }
