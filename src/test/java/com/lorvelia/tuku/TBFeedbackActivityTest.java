/*
 * Tests of TBFeedbackActivity, the page that "method_feedback" opens: what it posts to its
 * WebView, how the back key is handled, and what the file chooser returns. Each test opens the
 * page as Dart would. It sends the call to a fresh MainActivity, then builds the page from the
 * intent MainActivity started, so the extras arrive as they would in the app. The PostRecorder
 * shadow replaces WebView.postUrl, so the post can be read without loading anything.
 */
package com.lorvelia.tuku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.*;
import android.widget.TextView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TBFeedbackActivityTest.PostRecorder.class)
public class TBFeedbackActivityTest {

    @Implements(WebView.class)
    public static class PostRecorder extends ShadowWebView {
        String post;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            post = url + " " + new String(postData);
        }
    }

    private TBFeedbackActivity activity;
    private WebView webView;

    @Before
    public void openFromDart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the phone-state permission off, the imei field of the post stays empty, as "&imei="
        // in the expected body shows.
        shadowOf(main.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        DartCall.send(main, "method_feedback", Collections.singletonMap("user_info", "&uid=42"));
        activity = Robolectric.buildActivity(TBFeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    @Test
    public void postsClientAndUserInfoToFeedbackPage() {
        // The body is clientInfo as PRODUCT/MODEL, then clientVersion, os, osVersion from
        // Build.VERSION.SDK and an empty imei, and last the user_info string "&uid=42" added as it
        // was given.
        assertEquals("https://support.qq.com/product/48076 clientInfo=" + Build.PRODUCT + "/" + Build.MODEL
                + "&clientVersion=4.5.4&os=android&osVersion=" + Build.VERSION.SDK + "&imei=&uid=42",
                ((PostRecorder) shadowOf(webView)).post);
        assertEquals("吐个槽", ((TextView) activity.findViewById(R.id.activity_web_view_title_tv)).getText().toString());
    }

    @Test
    public void backStepsThroughHistoryBeforeLeaving() {
        // While the WebView has history, back calls goBack once and keeps the screen; once no
        // history is left, back finishes it.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooserReturnsPickedFileOrNullWhenCancelled() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        // Registers an app for the image picker intent, so a lookup for one that can handle it
        // succeeds.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, new ResolveInfo());
        // Asks for one image file; createIntent returns null, so the picker intent that is started
        // does not come from these params.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        List<Uri[]> answers = new ArrayList<>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ShadowActivity screen = shadowOf(activity);
        Uri picked = Uri.parse("content://media/1");

        // Two rounds go through onActivityResult with the request code of the started intent:
        // RESULT_OK with data gives the callback an array holding that Uri, and a cancel gives it
        // null.
        chrome.onShowFileChooser(webView, answers::add, params);
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        chrome.onShowFileChooser(webView, answers::add, params);
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull(answers.get(1));
    }
}
