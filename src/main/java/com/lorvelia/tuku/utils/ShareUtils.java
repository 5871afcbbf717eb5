/*
 * Builds one WeChat request per call: the media object depends on shareType and the scene on
 * sharePlatform. The API object is created fresh with TSConstans.WX_APPID, which has to be
 * assigned beforehand.
 */
package com.lorvelia.tuku.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lorvelia.social.TSConstans;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

/**
 * 微信分享：shareType 0 sends webPageUrl, title and description as a web page, 1 the image file
 * at thumbURL; sharePlatform 0 goes to a chat, 1 to Moments.
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";

    public static void share(Activity activity, Map param) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, TSConstans.WX_APPID);
        WXMediaMessage msg = new WXMediaMessage();
        // The map values are unboxed, so shareType and sharePlatform must be Integer. A missing
        // key throws NullPointerException, and a value of another type throws ClassCastException.
        if ((int) param.get("shareType") == 1) {
            // WeChat reads the image through TBCustomProvider, so it is granted read access.
            Uri uri = FileProvider.getUriForFile(activity, "com.lorvelia.tuku.fileprovider",
                    new File((String) param.get("thumbURL")));
            // The file is shared as a content uri under the declared FileProvider authority.
            // getUriForFile rejects a file outside the provider's configured paths with
            // IllegalArgumentException. The grant lets the WeChat package read the uri.
            activity.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(uri.toString());
            msg.mediaObject = imageObject;
        } else {
            // Any shareType other than 1 becomes a web page.
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = (String) param.get("webPageUrl");
            msg.mediaObject = webpageObject;
            msg.title = (String) param.get("title");
            msg.description = (String) param.get("description");
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes the transaction string that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (int) param.get("sharePlatform") == 1
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The boolean from sendReq is only logged; callers get no result.
        Log.i(TAG, "sendReq:" + api.sendReq(req));
    }
}
