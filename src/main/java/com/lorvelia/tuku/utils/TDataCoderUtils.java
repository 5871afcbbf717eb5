// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.utils;
public class TDataCoderUtils { public static String encode(String s) throws Exception {return null;} public static String encodeWithPublicKey(String s, String k) throws Exception {return null;} }
