/*
 * Tests of WebViewActivity, opened by "method_web_view", and of sharing to WeChat, either through
 * "shareWebPageToSocialNetwork" or through a page's share button. setUp builds MainActivity and
 * calls AppStart.installWeChat on it. Each share must start an intent for the package
 * com.tencent.mm; sentToWeChat checks this and rebuilds the SDK request from that intent's extras.
 * Pages are built from the intent MainActivity started, so their extras arrive as in the app.
 */
package com.lorvelia.tuku;

import static com.lorvelia.tuku.DartCall.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvelia.tuku.dialog.TBShare3DDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The web page screen and sharing to WeChat, from MainActivity's channel. */
@RunWith(RobolectricTestRunner.class)
public class WebViewShareTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.installWeChat(main);
    }

    private WebViewActivity openPage(boolean fullScreen) {
        // Sends the URL, title, full-screen flag and user agent that the page is expected to use.
        DartCall.send(main, "method_web_view", args("arg_url", "http://127.0.0.1/page", "arg_title", "Title",
                "arg_full_screen", fullScreen, "userAgent", "tuku-agent"));
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The X5 view's system WebView, checked for the page and agent. */
    private static WebView loaded(Activity page, int id) {
        // The found view is a com.tencent.smtt.sdk.WebView; getView gives the android WebView
        // inside it, whose shadow holds the loaded URL and settings.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(id)).getView();
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        assertEquals("tuku-agent", web.getSettings().getUserAgentString());
        return web;
    }

    private SendMessageToWX.Req sentToWeChat() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // The request is rebuilt from the Bundle that the WeChat intent carries.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void titledAndFullScreenPagesOpenWithTheirBarUrlAndUserAgent() {
        WebViewActivity page = openPage(false);
        // Without full screen the normal title bar shows the given title, the page loads into
        // activity_web_view, and progress 100 hides loading_view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_web_view_titlebar).getVisibility());
        assertEquals("Title", ((TextView) page.findViewById(R.id.activity_web_view_title_tv)).getText().toString());
        WebView web = loaded(page, R.id.activity_web_view);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());

        // Full screen hides the normal bar, shows the 3D bar and loads into activity_web_view_3d
        // instead.
        page = openPage(true);
        assertEquals(View.GONE, page.findViewById(R.id.activity_web_view_titlebar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_web_view_titlebar_3d).getVisibility());
        loaded(page, R.id.activity_web_view_3d);
    }

    @Test
    public void telLinkOpensDialer() {
        WebViewActivity page = openPage(false);
        WebView web = loaded(page, R.id.activity_web_view);
        // A tel: link passed to the client must start ACTION_DIAL with the same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void pageShareButtonOpensDialogAndSharesWebPage() {
        // The page's JavaScript interface named "share" is an InJavaScriptShare, and
        // clickShareButton takes JSON with webPageUrl, title and description.
        WebViewActivity page = openPage(false);
        ((WebViewActivity.InJavaScriptShare) shadowOf(loaded(page, R.id.activity_web_view)).getJavascriptInterface("share"))
                .clickShareButton("{\"webPageUrl\":\"http://127.0.0.1/p\",\"title\":\"T\",\"description\":\"D\"}");
        FragmentManager fragments = page.getFragmentManager();
        // The dialog is added by a fragment transaction that runs only when executed, so this
        // makes it findable by the tag "dialog".
        fragments.executePendingTransactions();
        ((TBShare3DDialog) fragments.findFragmentByTag("dialog")).getDialog().findViewById(R.id.dialog_share_3d_moments).performClick();
        // Tapping moments dismisses the dialog; its removal is also a pending transaction, run
        // here before checking that it is gone.
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("dialog"));

        SendMessageToWX.Req req = sentToWeChat();
        // The moments button maps to WXSceneTimeline, and the URL, title and description come from
        // the page's JSON.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T D", req.message.title + " " + req.message.description);
    }

    @Test
    public void dartImageShareComposesPosterAndSendsIt() throws Exception {
        // With READ_PHONE_STATE granted the share goes on at once; shareWaitsForPhoneStateGrant
        // covers the denied case.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        File thumb = new File(main.getCacheDir(), "thumb.png");
        FileOutputStream out = new FileOutputStream(thumb);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // shareType 1 with sharePlatform 0 must give an image share to a chat (WXSceneSession),
        // made from the 20 by 10 thumbnail written above.
        DartCall.send(main, "shareWebPageToSocialNetwork", args("shareType", 1, "sharePlatform", 0, "thumbURL", thumb.getPath()));

        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        Uri uri = Uri.parse(((WXImageObject) req.message.mediaObject).imagePath);
        // The poster is shared through the fileprovider authority; its last path segment names a
        // file in the cache directory, sized to the display width and height.
        assertEquals("com.lorvelia.tuku.fileprovider", uri.getAuthority());
        Bitmap poster = BitmapFactory.decodeFile(new File(main.getCacheDir(), uri.getLastPathSegment()).getPath());
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, poster.getWidth());
        assertEquals(main.getResources().getDisplayMetrics().heightPixels, poster.getHeight());
    }

    @Test
    public void shareWaitsForPhoneStateGrant() {
        // With the permission denied, the share only asks for it: the one started intent is the
        // permission request, and no WeChat intent follows.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        DartCall.send(main, "shareWebPageToSocialNetwork", args("shareType", 0, "sharePlatform", 0, "webPageUrl", "http://127.0.0.1/p"));
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result is delivered by hand with the same request code; only then does the share go
        // on, and shareType 0 sends the web page URL.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) sentToWeChat().message.mediaObject).webpageUrl);
    }
}
