// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tuku.dialog;
public class TBShare3DDialog extends android.app.DialogFragment { public static TBShare3DDialog newInstance(){return new TBShare3DDialog();} public void setShareDialogClickListener(IShareDialogClickListener l){} public interface IShareDialogClickListener { void onShareClicked(int modelType); } }
