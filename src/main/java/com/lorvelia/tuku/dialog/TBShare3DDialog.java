/*
 * A DialogFragment with two share buttons that both route to onClick, which reports the choice to
 * the listener and then closes the dialog.
 */
package com.lorvelia.tuku.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvelia.tuku.R;

/**
 * 分享弹窗：每个平台一个按钮，点击后把 modelType（0 微信好友，1 朋友圈）交给监听者并关闭。
 */
public class TBShare3DDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set through setShareDialogClickListener before the dialog is shown; it is a plain field and
     * is not kept in the fragment's arguments.
     */
    private IShareDialogClickListener mListener;

    public static TBShare3DDialog newInstance() {
        return new TBShare3DDialog();
    }

    public void setShareDialogClickListener(IShareDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_3d, container, false);
        view.findViewById(R.id.dialog_share_3d_wechat).setOnClickListener(this);
        view.findViewById(R.id.dialog_share_3d_moments).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the WeChat button maps to 1, so the moments button gives 1; dismiss
        // runs after the listener returns.
        mListener.onShareClicked(v.getId() == R.id.dialog_share_3d_wechat ? 0 : 1);
        dismiss();
    }

    public interface IShareDialogClickListener {
        void onShareClicked(int modelType);
    }
}
