/*
 * Shows the me_activity_about layout when created and sets nothing else up, since only the
 * inherited onCreate runs before it.
 */
package com.lorvelia.tuku.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lorvelia.tuku.R;

public class TCateDetailActivity extends TRxBaseActivity {

    private static final String TAG = "TPromoteStoreDetailActivity";

    private int lastSelectedPage = -1;
    /**
     * shopId, shopName and shopUrl start as empty strings rather than null.
     */
    String shopId = "";
    String shopName = "";
    String shopUrl = "";
    TextView tv_store_name;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_about);
    }
}
