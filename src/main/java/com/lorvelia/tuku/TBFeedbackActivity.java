package com.lorvelia.tuku;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvelia.tuku.utils.SystemUtils;

import java.util.List;

/**
 * 用户反馈页面
 */
public class TBFeedbackActivity extends AppCompatActivity {
    public static final String TAG = TBFeedbackActivity.class.getSimpleName();



    /**
     * Target of the form POST sent in initData.
     */
    private static final String FEEDBACK_URL = "https://support.qq.com/product/48076";

    /**
     * Extra key shared with MainActivity, which copies the Flutter argument of the same name into
     * it.
     */
    public static final String USER_INFO = "user_info";
    private Intent intent;
    private WebView mWebView;
    private TextView tvTitle;
    private ImageView ivBack;
    private ProgressBar mProgressBar;
    /**
     * Only the callback matching the WebView entry point that asked for a file gets set, and
     * onActivityResult reads the one for the running API level.
     */
    private ValueCallback<Uri[]> mFilePathCallback;            // 5.0及以上回调
    private ValueCallback<Uri> mUploadFile;                   // 5.0以下回调
    private String userInfo;

    /**
     * Links the chooser result in onActivityResult back to the stored callback.
     */
    private final static int REQUEST_GET_FILE = 17;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        // initData must follow initView because it uses mWebView and userInfo set there.
        initData();
    }


    private void initView() {
        intent = getIntent();
        if (intent==null){
            finish();
            ToastUtils.show("页面出错啦！");

        }
        userInfo =intent.getStringExtra(USER_INFO);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvTitle = (TextView) findViewById(R.id.activity_web_view_title_tv);
        ivBack = (ImageView) findViewById(R.id.activity_web_view_iv);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("吐个槽");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown when a page starts and made INVISIBLE when it finishes, so its
                // layout space is kept.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A null url returns false, so the WebView handles it itself.
                if (url == null) return false;
                try {
                    if (url.startsWith("weixin://")) {//自定义的特殊协议
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }

                //其余url在当前WebView中加载
                view.loadUrl(url);
                // Returning true after loadUrl tells the WebView the load was handled here, so it
                // is not started a second time.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                mProgressBar.setProgress(newProgress);
            }

            // For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    if (acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
                        intent.setType(acceptTypes[0]);
                    } else {
                        intent.setType("*/*");
                    }
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    // Checking for a resolving activity first avoids starting an intent nothing
                    // can handle. The callback is stored only when the chooser actually opens.
                    if (list.size() > 0) {
                        mFilePathCallback = filePathCallback;
                        startActivityForResult(intent, REQUEST_GET_FILE);
                        return true;
                    }
                }
                // The super call returns false, so the WebView treats the request as not handled.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // For Android < 5.0
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // openFileChooser has no @Override because it is not public WebChromeClient API;
                // older WebViews call it by name. It uses the same type fallback as
                // onShowFileChooser.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (!TextUtils.isEmpty(acceptType)) {
                    intent.setType(acceptType);
                } else {
                    intent.setType("*/*");
                }
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                if (list.size() > 0) {
                    mUploadFile = uploadFile;
                    startActivityForResult(intent, REQUEST_GET_FILE);
                }
            }
        });
    }

    private void initData() {
        // Example: PRODUCT "abc" and MODEL "X1" give clientInfo "abc/X1".
        String phoneModel = Build.PRODUCT + "/" + Build.MODEL;
        // Field values are joined without URL encoding, and userInfo is appended right after the
        // imei value, so it must carry its own leading "&" to form further fields.
        String postData = "clientInfo=" + phoneModel
                + "&clientVersion=" + SystemUtils.getVersion(this)
                + "&os=android" + "&osVersion=" + Build.VERSION.SDK
                + "&imei=" + SystemUtils.getDeviceId(this)
                +userInfo ;

        Log.d(TAG, postData);
        // postUrl sends the bytes as a POST body, and getBytes uses the platform charset, which is
        // UTF-8 on Android.
        mWebView.postUrl(FEEDBACK_URL, postData.getBytes());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_GET_FILE) {
            // On success the picked content Uri goes to whichever callback the running API level
            // used.
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mFilePathCallback != null)
                        mFilePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (mUploadFile != null)
                        mUploadFile.onReceiveValue(intent.getData());
                }
            } else {
                // On cancel, null is answered so the page's pending file request ends and it can
                // open the chooser again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mFilePathCallback != null)
                        mFilePathCallback.onReceiveValue(null);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (mUploadFile != null)
                        mUploadFile.onReceiveValue(null);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding the activity lifecycle lets the WebView pause and resume its own processing
        // with the screen.
        if (mWebView != null) mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and only if initView created it.
        if (mWebView != null)
            mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, and closes the activity only when no earlier page
        // remains.
        if ((mWebView != null) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
