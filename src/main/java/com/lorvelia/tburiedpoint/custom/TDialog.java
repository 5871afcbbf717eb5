/*
 * A dialog with the given theme that shows the activity_dialog_loading layout; setMessage sets the
 * text of its txt_msg view, found once in the constructor.
 */
package com.lorvelia.tburiedpoint.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorvelia.tburiedpoint.R;

/**
 * 加载框
 */
public class TDialog extends Dialog {
    private int themeId;
    private Context context;
    private TextView txtMsg;

    public TDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.themeId = themeResId;
        setContentView(R.layout.activity_dialog_loading);
        txtMsg = (TextView) findViewById(R.id.txt_msg);
    }

    public void setMessage ( String message ) {
        txtMsg.setText (message);
    }
}
