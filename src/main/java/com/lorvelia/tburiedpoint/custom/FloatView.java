/*
 * A draggable floating view lets the user pick a clickable view on the current activity. While
 * dragging, onTouchEvent moves the window within screen bounds and finds the clickable touchable
 * under a point offset from the float's corner. It keeps a transparent popup drawn over that view.
 * On release it saves JPEG captures of the whole page and of the picked view, puts the page class
 * name and the view path into an intent, and starts TSelectOneActivity. The popup and the picked
 * view are fields shared between touch events, and only MOVE sets the picked view that UP acts on.
 */
package com.lorvelia.tburiedpoint.custom;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorvelia.tburiedpoint.R;
import com.lorvelia.tburiedpoint.manager.TWindowManager;
import com.lorvelia.tburiedpoint.select.TSelectOneActivity;
import com.lorvelia.tburiedpoint.util.CommonUtils;
import com.lorvelia.tburiedpoint.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FloatView extends LinearLayout {
    /**
     * Raw screen coordinates of the last processed touch point; each MOVE measures its delta from
     * here.
     */
    int mTouchStartX;
    int mTouchStartY;
    int mTouchCurrentX;
    int mTouchCurrentY;
    /**
     * View-local coordinates at ACTION_DOWN, compared with those at ACTION_UP to set isMove.
     */
    int mStartX;
    int mStartY;
    int mStopX;
    int mStopY;
    boolean isMove;
    private WindowManager wm;
    /**
     * The same LayoutParams object as TWindowManager.param, so changing x and y here and calling
     * updateViewLayout moves that window.
     */
    private WindowManager.LayoutParams wmParams;
    private PopupWindow popupWindow;
    /**
     * Picked view of the previous MOVE; its id decides whether the popup has to move to a new
     * target.
     */
    private View oldView;
    /**
     * Written only during MOVE and read on UP to build the selection intent.
     */
    private View selectedView;
    private Context context;

    public FloatView(Context context) {
        super(context);
        this.context = context;
        // Used both to read the display size for clamping and to reposition this window.
        wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = TWindowManager.param;
    }

    /**
     * Always returns true, consuming ACTION_DOWN, so this view keeps receiving the MOVE and UP
     * events of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int viewWidth = wmParams.width;//浮动窗口width
        int viewHeight = wmParams.height;//浮动窗口height
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();

                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int screenWidth = wm.getDefaultDisplay().getWidth();// 屏幕宽度
                int screenHeigh = wm.getDefaultDisplay().getHeight();// 屏幕高度
                int statusHeight = 80;// 状体栏高度
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // Adds only the movement since the last event, then clamps to symmetric limits;
                // with a 1080-wide screen and a 150-wide window, x stays within -465..465.
                wmParams.x += mTouchCurrentX - mTouchStartX;
                wmParams.y += mTouchCurrentY - mTouchStartY;
                if (wmParams.x <= -(screenWidth - viewWidth) / 2) {
                    wmParams.x = -(screenWidth - viewWidth) / 2;
                } else if (wmParams.x >= (screenWidth - viewWidth) / 2) {
                    wmParams.x = (screenWidth - viewWidth) / 2;
                }

                // Same clamp for y after subtracting statusHeight; a 1920-high screen and a
                // 150-high window give (1920-80-150)/2 = 845, so y stays within -845..845.
                if (wmParams.y >= (screenHeigh - statusHeight - viewHeight) / 2) {
                    wmParams.y = (screenHeigh - statusHeight - viewHeight) / 2;
                } else if (wmParams.y <= -(screenHeigh - statusHeight - viewHeight) / 2) {
                    wmParams.y = -(screenHeigh - statusHeight - viewHeight) / 2;
                }
                wm.updateViewLayout(this, wmParams);
                // Moving the reference point to the current one keeps the next delta incremental;
                // without it the deltas would add up again on every event.
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                selectedView = getSelectedView();
                if (selectedView != null) {
                    // A popup the size of the target is created only when none is showing;
                    // showAsDropDown with a y offset of minus the view's height lays it over the
                    // view instead of below it.
                    if (popupWindow == null) {
                        popupWindow = new PopupWindow(context);
                        popupWindow.setWidth(selectedView.getWidth());
                        popupWindow.setHeight(selectedView.getHeight());
                        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.pop_bg, null));
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.showAsDropDown(selectedView, 0, -selectedView.getHeight());
                    } else {
                        // A target with a different id closes the popup, and the next MOVE creates
                        // one over the new view; views with equal ids keep the current popup.
                        if (oldView.getId() != selectedView.getId()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                    oldView = selectedView;
                } else {
                    // Nothing clickable under the hit point, so any popup is removed.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                try {
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();
                    int disX = Math.abs(mStartX - mStopX);
                    int disY = Math.abs(mStartY - mStopY);
                    // A shift of even one pixel between the down and up positions counts as a
                    // move.
                    if (disX >= 1 || disY >= 1) {
                        isMove = true;
                    }
                    if (selectedView != null) {
                        Intent intent = new Intent(context, TSelectOneActivity.class);
                        Object activity = null;
                        // The page name is the fragment's class only for a framework or support
                        // Fragment; any other result leaves activity null and no pageName extra.
                        if (PathUtil.getFragment(selectedView) != null) {
                            activity = PathUtil.getFragment(selectedView);
                            if (activity instanceof Fragment) {
                                intent.putExtra("pageName", activity.getClass().getName());
                            } else if (activity instanceof android.support.v4.app.Fragment) {
                                intent.putExtra("pageName", activity.getClass().getName());
                            } else {
                                activity = null;
                            }
                        } else {
                            // Without a fragment, the hosting activity supplies the page name.
                            activity = CommonUtils.getActivity(selectedView);
                            if (activity != null) {
                                intent.putExtra("pageName", activity.getClass().getName());
                            } else {
                                activity = null;
                            }
                        }
                        Bitmap pageBitmap = null;
                        // The page image comes from the drawing cache of the hosting activity's
                        // decor view, reached through the fragment when there is one.
                        if (activity != null) {
                            if (activity instanceof Activity) {
                                ((Activity) activity).getWindow().getDecorView().setDrawingCacheEnabled(true);
                                pageBitmap = ((Activity) activity).getWindow().getDecorView().getDrawingCache();
                            } else if (activity instanceof Fragment) {
                                ((Fragment) activity).getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
                                pageBitmap = ((Fragment) activity).getActivity().getWindow().getDecorView().getDrawingCache();
                            } else {
                                ((android.support.v4.app.Fragment) activity).getActivity().getWindow().getDecorView().setDrawingCacheEnabled(true);
                                pageBitmap = ((android.support.v4.app.Fragment) activity).getActivity().getWindow().getDecorView().getDrawingCache();
                            }
                        }

                        // Called even when pageBitmap is null; saveBitmap catches the exception
                        // that follows.
                        saveBitmap("pageView", pageBitmap);

                        // The view path produced by PathUtil travels to the selection screen under
                        // the key "wtt".
                        intent.putExtra("wtt", PathUtil.getViewPath(selectedView));
                        selectedView.setDrawingCacheEnabled(true);
                        selectedView.buildDrawingCache();
                        Bitmap elementBitmap = selectedView.getDrawingCache();
                        saveBitmap("elementView", elementBitmap);
                        // Both images are already written to files when the activity starts, so
                        // turning the caches off afterwards does not affect them.
                        context.startActivity(intent);
                        selectedView.setDrawingCacheEnabled(false);
                        if (activity != null) {
                            if (activity instanceof Activity) {
                                ((Activity) activity).getWindow().getDecorView().setDrawingCacheEnabled(false);
                            } else if (activity instanceof Fragment) {
                                ((Fragment) activity).getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);
                            } else {
                                ((android.support.v4.app.Fragment) activity).getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);
                            }
                        }
                    }
                    // The popup is removed on every release, whether or not a view was picked.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                } catch (Exception e) {
                    // Any exception during release shows a retry toast and skips the remaining
                    // steps.
                    Toast.makeText(context, "圈选失败，请重试", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    /**
     * Writes imageName.jpg into the app files directory at JPEG quality 100, replacing any earlier
     * file with that name, so each selection overwrites pageView.jpg and elementView.jpg; errors
     * are only printed.
     */
    public void saveBitmap(String imageName, Bitmap bitmap) {
        try {
            File file = new File(context.getFilesDir(), imageName + ".jpg");
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an Activity context can be searched; with any other context no view is ever picked, so
     * no popup appears and release starts nothing.
     */
    private View getSelectedView() {
        if (context instanceof Activity) {
            ArrayList<View> allviews = ((Activity) context).getWindow().getDecorView().getTouchables();
            int[] location = new int[2];
            FloatView.this.getLocationOnScreen(location);
            return getView(allviews, location);
        } else {
            return null;
        }
    }

    /**
     * Tests each view's on-screen bounds from its measured size, edges included, and keeps the
     * last clickable hit in list order; a float at (100, 200) tests the point (175, 275).
     */
    private View getView(List<View> listViews, int[] location) {
        View validviews = null;
        // 以浮窗位置偏移75像素的点作为命中点
        int curX = location[0] + 75;
        int curY = location[1] + 75;
        int[] m = new int[2];
        for (View iterable_element : listViews) {
            iterable_element.getLocationOnScreen(m);
            int left = m[0];
            int top = m[1];
            int right = left + iterable_element.getMeasuredWidth();
            int bottom = top + iterable_element.getMeasuredHeight();
            if (curX >= left && curX <= right && curY >= top && curY <= bottom) {
                // Touchables without click listeners are ignored even when the point falls inside
                // them.
                if (iterable_element.hasOnClickListeners()) {
                    validviews = iterable_element;
                }
            }

        }
        return validviews;
    }
}
