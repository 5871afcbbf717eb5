/*
 * ShareUtils reads WX_APPID afresh on every share; it stays null until assigned.
 */
package com.lorvelia.social;

/** Keys of the social SDKs; MyApp sets the WeChat app id at start. */
public class TSConstans {
    public static String WX_APPID;
}
