// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.net.okhttp.response;
public interface TResponseListener {}
