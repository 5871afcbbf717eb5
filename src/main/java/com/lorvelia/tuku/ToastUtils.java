/*
 * Shows short, centred toasts from anywhere through one reused Toast built on the MyApp context.
 * Each new message replaces the text of the current toast instead of queueing another.
 */
package com.lorvelia.tuku;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    //单例Toast，避免重复创建
    private static Toast mToast;

    public static void show(String msg) {
        if (checkEmptyMsg(msg))
            return;

        // Created lazily on the first non-empty message, so MyApp must already be running by then.
        if (mToast == null) {
            mToast = Toast.makeText(MyApp.getmIntance(), "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);//页面居中
        }

        mToast.setText(msg);
        mToast.show();

    }

    /**
     * 检测空信息
     *
     * @param msg
     * @return true空信息
     */
    public static boolean checkEmptyMsg(String msg) {
        return "".equals(msg) || msg == null;
    }

}
