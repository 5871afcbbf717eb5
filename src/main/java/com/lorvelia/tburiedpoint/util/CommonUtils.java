/*
 * Finds the Activity behind a view by unwrapping its Context, which PathUtil uses to reach the
 * fragment managers.
 */
package com.lorvelia.tburiedpoint.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Small view helpers.
 */
public class CommonUtils {

    /**
     * The Activity that the view's context is or wraps, else null.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // A view built with a ContextThemeWrapper or similar sits one or more wrappers away from
        // its Activity. The loop stops at the first base that is not a wrapper, so a view made
        // with the Application context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
