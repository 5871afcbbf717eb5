/*
 * Shows the me_activity_about layout when created, with no other setup. It extends
 * TRxBaseActivity, which adds nothing to Activity.
 */
package com.lorvelia.tuku.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lorvelia.tuku.R;

public class TPromoteStoreDetailActivity extends TRxBaseActivity {

    private static final String TAG = "TPromoteStoreDetailActivity";

    private int lastSelectedPage = -1;
    /**
     * The shop id, name and URL strings start empty, not null, at construction.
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
