/*
 * Tracks the resumed activity through Application lifecycle callbacks and, while selection is on,
 * keeps at most one FloatView in that activity's window. init must run before selection is turned
 * on, or showFloat has no page to use. setSelected and each resume call showFloat, and pausing the
 * float's activity calls removeFloat. The view, the activity that owns it and the shared layout
 * params travel together, because a view must be removed through the same window manager that
 * added it.
 */
package com.lorvelia.tburiedpoint.manager;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorvelia.tburiedpoint.R;
import com.lorvelia.tburiedpoint.custom.FloatView;
import com.lorvelia.tburiedpoint.select.TSelectOneActivity;

/**
 * While circle-select is on, floats a FloatView over each resumed activity but the select screen.
 */
public class TWindowManager {
    /** Shared with FloatView, which moves x/y from the centre. */
    public static WindowManager.LayoutParams param;
    /**
     * Created during class initialization, and its constructor sets param, so param is ready as
     * soon as the class is loaded.
     */
    private static final TWindowManager instance = new TWindowManager();
    private boolean selected;
    private Activity resumedActivity;
    /**
     * The activity whose window holds floatView; it is set and cleared together with floatView.
     */
    private Activity floatActivity;
    private FloatView floatView;

    private TWindowManager() {
        // A 150 x 150 window over the activity. FLAG_NOT_FOCUSABLE leaves key focus with the
        // activity below, and TYPE_APPLICATION ties the window to that activity's token.
        param = new WindowManager.LayoutParams(150, 150, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With CENTER gravity, x and y are offsets from the screen centre, so 0, 0 starts the
        // float in the middle.
        param.gravity = Gravity.CENTER;
    }

    public static TWindowManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded even while selection is off, so a later setSelected(true) knows which
                // page to float over.
                resumedActivity = activity;
                if (selected) {
                    showFloat();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused activity is the recorded one, in case another
                // activity's resume has already replaced it.
                if (activity == resumedActivity) {
                    resumedActivity = null;
                }
                // The float lives in that activity's window, so it is taken down when the activity
                // pauses; the next resume adds a new float.
                if (activity == floatActivity) {
                    removeFloat();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            showFloat();
        } else {
            removeFloat();
        }
    }

    /**
     * Removing first keeps at most one float. The select screen is skipped so the float never
     * covers it. With no resumed activity nothing is shown until the next resume.
     */
    private void showFloat() {
        removeFloat();
        if (resumedActivity == null || resumedActivity instanceof TSelectOneActivity) {
            return;
        }
        floatActivity = resumedActivity;
        floatView = new FloatView(floatActivity);
        floatView.setBackgroundResource(R.drawable.float_bg);
        floatActivity.getWindowManager().addView(floatView, param);
    }

    private void removeFloat() {
        if (floatView != null) {
            // Uses floatActivity rather than resumedActivity, since only the window manager that
            // added the view can remove it.
            floatActivity.getWindowManager().removeView(floatView);
            floatView = null;
            floatActivity = null;
        }
    }
}
