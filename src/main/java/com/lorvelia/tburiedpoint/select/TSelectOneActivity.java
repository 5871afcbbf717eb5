/*
 * Shows the widget picked during circle-select and lets the user view and save its note. The
 * intent's pageName and wtt extras form widgetId, the key both requests use. The picture comes
 * from elementView.jpg in the app's files folder; a missing file leaves the image empty, because
 * decodeFile returns null. onCreate fetches the saved config through TNetApi.getSelectInfo. The
 * submit button sends the typed note and the current uid through addSelect, and a TDialog covers
 * the screen until the reply comes.
 */
package com.lorvelia.tburiedpoint.select;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.tburiedpoint.R;
import com.lorvelia.tburiedpoint.custom.TDialog;
import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tburiedpoint.net.api.TNetApi;
import com.lorvelia.tburiedpoint.net.entity.TSelectConfigInfo;
import com.lorvelia.tburiedpoint.net.entity.TSelectResultInfo;
import com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponse;
import com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponseListener;
import com.lorvelia.tburiedpoint.util.LogUtils;

import java.io.File;

/**
 * 圈选详情: the selected widget (screenshot, page, path) and its note, loaded and saved.
 */
public class TSelectOneActivity extends Activity {
    private EditText editNote;
    /**
     * Built once in onCreate and used for both load and save, e.g. pageName "MainActivity" and wtt
     * "DecorView[0]/Button[1]" give "MainActivity#DecorView[0]/Button[1]".
     */
    private String widgetId;
    /**
     * Stays null if the package lookup fails, and is then passed as null to both requests.
     */
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_one);
        String pageName = getIntent().getStringExtra("pageName");
        String wtt = getIntent().getStringExtra("wtt");
        // A widget is known by its page and its path in that page.
        widgetId = pageName + "#" + wtt;
        try {
            // Looks up this app's own package, so NameNotFoundException is not expected here.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.img_element)).setImageBitmap(
                BitmapFactory.decodeFile(new File(getFilesDir(), "elementView.jpg").getPath()));
        ((TextView) findViewById(R.id.txt_page)).setText(pageName);
        ((TextView) findViewById(R.id.txt_path)).setText(wtt);
        editNote = (EditText) findViewById(R.id.edit_note);
        // Only a tap on this button saves; nothing is saved when the screen closes.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Starts as soon as the screen is built; when it answers, a saved note replaces whatever
        // the box holds at that moment.
        new TNetApi().getSelectInfo(this, getPackageName(), versionName, widgetId, new TJavaResponseListener<TSelectConfigInfo>() {
            @Override
            public void onSuccess(TJavaResponse<TSelectConfigInfo> response) {
                // data is null when nothing was saved, which leaves the box as it is. The reply
                // code is not checked, so any reply that carries data fills the box.
                if (response.data != null) {
                    editNote.setText(response.data.note);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed load is only logged; the box stays as it was and submitting still
                // works.
                LogUtils.log("getSelectInfo failed " + error);
            }
        });
    }

    private void submit() {
        // A new dialog for each tap; both callbacks dismiss it.
        final TDialog dialog = new TDialog(this, R.style.TDialogStyle);
        dialog.setMessage("正在提交...");
        dialog.show();
        // The note and uid are read at tap time, so whatever setUid stored before the tap is what
        // gets saved.
        new TNetApi().addSelect(this, getPackageName(), versionName, widgetId, editNote.getText().toString(),
                TBuriedPointFactory.getInstance().getUid(), new TJavaResponseListener<TSelectResultInfo>() {
                    @Override
                    public void onSuccess(TJavaResponse<TSelectResultInfo> response) {
                        dialog.dismiss();
                        // Code 0 shows the fixed success text, and any other code shows the
                        // server's message, e.g. code 1 with message "busy" toasts "busy".
                        Toast.makeText(TSelectOneActivity.this, response.code == 0 ? "提交成功" : response.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String error) {
                        dialog.dismiss();
                        // Transport or parse failures show a fixed retry text; the error itself is
                        // not shown.
                        Toast.makeText(TSelectOneActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
