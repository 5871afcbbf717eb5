/*
 * Shows the me_activity_about layout when created, with no other setup. It inherits plain Activity
 * behaviour through TRxBaseActivity.
 */
package com.lorvelia.tuku.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lorvelia.tuku.R;

public class TCollectionSubscribeActivity extends TRxBaseActivity {

    private static final String TAG = "TPromoteStoreDetailActivity";

    private int lastSelectedPage = -1;
    /**
     * The three shop strings begin as empty strings, never null, at construction.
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
