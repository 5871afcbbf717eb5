/*
 * Stores and reads long values in one private SharedPreferences file, named by FILE_DEFAULT. Both
 * public methods open that file through getSharePreferences on every call, and putLong writes
 * through a fresh editor.
 */
package com.lorvelia.tburiedpoint.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TSPUtil {

    public final static String FILE_DEFAULT = "buriedpoint";

    private static SharedPreferences getSharePreferences(String name,Context context){
       return  context.getSharedPreferences(name,Context.MODE_PRIVATE);

    }

    private static SharedPreferences.Editor getEditor(SharedPreferences sharedPreferences){
         return sharedPreferences.edit();
    }

    public static void putLong(Context context,String key,long value){
        SharedPreferences preferences = getSharePreferences(FILE_DEFAULT,context);
        SharedPreferences.Editor editor = getEditor(preferences);
        editor.putLong(key,value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // dropped.
        editor.commit();
    }

    public static long getLong(Context context,String key,long defaultValue){
      return   getSharePreferences(FILE_DEFAULT,context).getLong(key,defaultValue);
    }

}
