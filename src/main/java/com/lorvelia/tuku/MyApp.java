/*
 * Application class that starts the app's SDKs once per process: analytics, crash reporting tagged
 * with the manifest channel, the X5 web engine, the share app id and the buried-point tracker. It
 * also keeps itself in a static field so Context-less helpers such as ToastUtils and NetUtils can
 * reach it.
 */
package com.lorvelia.tuku;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.smtt.sdk.QbSdk;
import com.lorvelia.social.TSConstans;
import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tuku.utils.SystemUtils;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.app.FlutterApplication;

public class MyApp extends FlutterApplication {

    private static MyApp mIntance;

    public static MyApp getmIntance() {
        return mIntance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getmIntance returns null until this line runs, so the static helpers must not be used
        // before onCreate.
        mIntance = this;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        Log.e("TukuDebug", "release开启bugly");
        Bugly.init(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        Bugly.setAppChannel(this, SystemUtils.getAppMetaData(this, "UMENG_CHANNEL"));
        initX5();
        TSConstans.WX_APPID = "YOUR_WX_APP_ID";
        // The tracker flags are set around init, and debug follows the build's DEBUG flag.
        TBuriedPointFactory.getInstance().setSelected(false);
        TBuriedPointFactory.getInstance().init(this);
        TBuriedPointFactory.getInstance().setDebug(BuildConfig.DEBUG);
    }

    /**
     * 腾讯浏览服务
     */
    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("x5", "x5 OnViewInitFinished" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(this, cb);
    }


}
