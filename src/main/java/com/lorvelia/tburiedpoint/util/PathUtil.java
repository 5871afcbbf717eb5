/*
 * Locates a view by walking its parent chain. getFragment finds the activity through CommonUtils
 * and asks its fragment managers which fragment's view contains the view. getViewPath records
 * class names and child indexes from the window root down, and holds is the shared ancestor test.
 */
package com.lorvelia.tburiedpoint.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Where a view sits: its fragment and its path in the window.
 */
public class PathUtil {

    /**
     * The android.app or support-v4 Fragment whose view holds the view, else null.
     */
    public static Object getFragment(View view) {
        Activity activity = CommonUtils.getActivity(view);
        // Support fragments are searched first, so one of them wins when both kinds could match.
        if (activity instanceof FragmentActivity) {
            // Only fragments added directly to the activity are listed. A view inside a child
            // fragment matches the enclosing parent fragment, because holds accepts any ancestor.
            for (android.support.v4.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // A fragment with no view gives null, which holds never matches.
                if (holds(fragment.getView(), view)) {
                    return fragment;
                }
            }
        }
        // The platform FragmentManager has getFragments only from API 26, hence the version check.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (holds(fragment.getView(), view)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * The path from the window's root by class name and index among siblings, e.g.
     * DecorView[0]/LinearLayout[0]/Button[1].
     */
    public static String getViewPath(View view) {
        StringBuilder path = new StringBuilder();
        Object level = view;
        // Stops at the first parent that is not a View: the window's root holder for an attached
        // view, or null for a detached one.
        while (level instanceof View) {
            ViewParent parent = ((View) level).getParent();
            // The top view has no ViewGroup parent, so it gets index 0.
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild((View) level) : 0;
            // Inserting at the front gives root-first order; a detached Button alone builds
            // "/Button[0]", which is returned as "Button[0]" once the leading slash is dropped.
            path.insert(0, "/" + level.getClass().getSimpleName() + "[" + index + "]");
            level = parent;
        }
        return path.substring(1);
    }

    private static boolean holds(View root, View view) {
        for (Object level = view; level instanceof View; level = ((View) level).getParent()) {
            if (level == root) {
                return true;
            }
        }
        return false;
    }
}
