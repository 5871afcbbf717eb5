/*
 * Shows a web page in a Tencent X5 WebView set up from intent extras: the URL, a title, a user
 * agent and a full-screen flag. The full-screen flag picks which of two WebViews and which title
 * bar in the layout are used, and each bar's back control closes the activity. Links open inside
 * the same view, except links starting with "tel", which open the dialer. Page script can call a
 * bridge named "share" with a JSON payload; the payload becomes a map, a share dialog is shown,
 * and the chosen platform is added before the map goes to ShareUtils.
 */
package com.lorvelia.tuku;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorvelia.tuku.dialog.TBShare3DDialog;
import com.lorvelia.tuku.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {
    private final static String TAG = "WebViewActivity";
    /**
     * Taken in onCreate from one of two views in the layout, depending on the full-screen extra;
     * onDestroy destroys it and sets it back to null.
     */
    WebView webView;

    /**
     * 拨打电话
     *
     * @param ph_num
     */
    public void dialPhone(String ph_num) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + ph_num));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window flags apply only on API 21 and later, and only when the extra is
        // true. This must come before setContentView, because requestWindowFeature fails once
        // content has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent().getBooleanExtra(TBChannelConstants.ARG_FULL_SCREEN, false)) {
            //取消状态栏
            Window window = this.getWindow();
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        setContentView(R.layout.activity_web_view);

        // The same extra is read again here with no version check, so on older devices the 3D view
        // and bar are still used, but the status bar stays.
        if (getIntent().getBooleanExtra(TBChannelConstants.ARG_FULL_SCREEN, false)) {
            webView = findViewById(R.id.activity_web_view_3d);
            findViewById(R.id.activity_web_view_titlebar).setVisibility(View.GONE);
            findViewById(R.id.activity_web_view_titlebar_3d).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_web_view_iv_3d).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            webView = findViewById(R.id.activity_web_view);
            TextView title_tv = findViewById(R.id.activity_web_view_title_tv);
            String title = getIntent().getStringExtra(TBChannelConstants.ARG_TITLE);
            if (!TextUtils.isEmpty(title)) {
                title_tv.setText(title);
            }
            findViewById(R.id.activity_web_view_titlebar).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_web_view_titlebar_3d).setVisibility(View.GONE);
            findViewById(R.id.activity_web_view_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // The URL is read once and loaded only at the end of onCreate, after the clients, the user
        // agent and the script bridge are in place.
        final String url = getIntent().getStringExtra(TBChannelConstants.ARG_URL);
        Log.i(TAG, "url:" + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.e("webtrace", "webView重定向了");
                // Any URL beginning with "tel" goes to the dialer with its first four characters
                // dropped, so "tel:12345" dials "12345". Every other URL is loaded into this same
                // view. Returning true marks the navigation as handled here.
                if (s.startsWith("tel")) {
                    dialPhone(s.substring(4, s.length()));
                } else {
                    webView.loadUrl(s);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.e("webtrace", "webview加载出错了");
                // Cancelling the handler stops the load of the resource whose certificate failed,
                // so that content is not shown.
                sslErrorHandler.cancel();
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The loading overlay is hidden once progress reaches 100, and nothing in this
                // activity shows it again.
                if (i == 100) {
                    hideLoadingView();
                }
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
                super.onReceivedTouchIconUrl(webView, s, b);
            }
        });

        String userAgent = getIntent().getStringExtra(TBChannelConstants.ARG_USER_AGENT);
        Log.i(TAG, "userAgent:" + userAgent);
        // If the extra is missing, the WebView keeps its default user agent. An empty string is
        // still applied.
        if (userAgent != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        // Page script reaches this object as "share", for example
        // share.clickShareButton(jsonText). Script and DOM storage are turned on before loadUrl,
        // so the first page already has them.
        webView.addJavascriptInterface(new InJavaScriptShare(), "share");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void hideLoadingView() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    final class InJavaScriptShare {

        @JavascriptInterface
        public void clickShareButton(String json) {
            Log.i(TAG, "clickShareButton:" + json);
            // Any exception while parsing or reading the fields is caught and logged here, and then
            // no dialog appears.
            try {
                JSONObject jsonObject = JSONObject.parseObject(json);
                Log.i(TAG, "jsonObject:" + jsonObject);
                // Only these four keys are copied. A key missing from the JSON is stored with a
                // null value, so {"title":"A"} gives title "A" and null for the other three.
                Map param = new HashMap();
                param.put("webPageUrl", jsonObject.getString("webPageUrl"));
                param.put("description", jsonObject.getString("description"));
                param.put("title", jsonObject.getString("title"));
                param.put("thumbURL", jsonObject.getString("thumbURL"));
                showShareDialog(param);
            } catch (Exception e) {
                Log.e(TAG, "clickShareButton failed: " + json, e);
            }
        }
    }

    /**
     * Sets shareType to 0, shows the share dialog, and when the user picks a platform, adds it as
     * sharePlatform and passes the map to ShareUtils.share.
     */
    private void showShareDialog(final Map param) {
        Log.i(TAG, "showShareDialog:" + param);
        if (param != null) {
            param.put("shareType", 0);
        }

        TBShare3DDialog dialog = TBShare3DDialog.newInstance();
        dialog.show(getFragmentManager(), "dialog");
        dialog.setShareDialogClickListener(new TBShare3DDialog.IShareDialogClickListener() {
            @Override
            public void onShareClicked(int modelType) {
                // The same map is captured by this listener, so each click overwrites
                // sharePlatform rather than adding another entry.
                param.put("sharePlatform", modelType);
                ShareUtils.share(WebViewActivity.this, param);
            }
        });


    }
}
