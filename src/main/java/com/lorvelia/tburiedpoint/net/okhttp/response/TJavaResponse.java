/*
 * Filled by Gson in AsyncOkRequest; data's class comes from the Type passed there.
 */
package com.lorvelia.tburiedpoint.net.okhttp.response;

/**
 * A server reply: code (0 is success), message and data.
 */
public class TJavaResponse<T> {
    public int code;
    public String message;
    public T data;
}
