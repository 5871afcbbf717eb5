/*
 * Tests of MainActivity's channel replies: config values, RSA encryption, the storage permission,
 * the custom toast, and the NetUtils and ToastUtils helpers. Each test starts from a fresh
 * MainActivity built in setUp and reaches the handler through DartCall.
 */
package com.lorvelia.tuku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.security.*;
import java.util.*;

import javax.crypto.Cipher;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRepliesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sends the call with null arguments and reads one key of the reply map; a reply that is not a
     * Map throws ClassCastException, and no reply gives a null value and a NullPointerException.
     */
    private Object reply(String method, String key) {
        return ((Map) DartCall.send(activity, method, null).value).get(key);
    }

    @Test
    public void configRepliesChannelVersionAndOneUuid() {
        assertEquals("huaweilianmeng", reply("config", "channel"));
        assertEquals("4.5.4", reply("config", "app_version"));
        // Two separate calls must give equal values, so the uuid is kept rather than made anew for
        // each call.
        assertEquals(reply("config", "uuid"), reply("config", "uuid"));
    }

    @Test
    public void rsaEncryptsContentAndSkipsEmpty() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Map<String, Object> args = DartCall.args("rsa_content", "tuku",
                "rsa_publicKey", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        // Decrypting with the private key and PKCS#1 padding must restore "tuku", so the reply is
        // that content encrypted with the given public key and then Base64-encoded.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String sealed = (String) DartCall.send(activity, "GET_TO8TO_RSA_WITH_PUBLICKEY", args).value;
        assertEquals("tuku", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT))));
        // 2048-bit key: 344 Base64 chars on one line
        assertEquals(344, ((String) DartCall.send(activity, "GET_TO8TO_RSA", args).value).length());
        args.put("rsa_content", "");
        // Empty content gets no reply at all, rather than an error, so replied stays false for
        // both methods.
        assertFalse(DartCall.send(activity, "GET_TO8TO_RSA", args).replied);
        assertFalse(DartCall.send(activity, "GET_TO8TO_RSA_WITH_PUBLICKEY", args).replied);
        args.put("rsa_content", "tuku");
        args.put("rsa_publicKey", "bad");
        // A key that does not decode gets an error reply whose code is the method's name.
        assertEquals("GET_TO8TO_RSA_WITH_PUBLICKEY", DartCall.send(activity, "GET_TO8TO_RSA_WITH_PUBLICKEY", args).errorCode);
    }

    @Test
    public void storageRepliesFalseAndAsksThenTrue() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The reply is the string "false", not a boolean, and the call also asks for
        // WRITE_EXTERNAL_STORAGE; after the grant the same call replies "true".
        assertEquals("false", reply("requestStorePermission", "result"));
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(storage);
        assertEquals("true", reply("requestStorePermission", "result"));
    }

    @Test
    public void showToastUsesLayoutTextAndFlutterColours() {
        // The background comes as a Long and the text colour as an Integer, and both are expected
        // back as ARGB ints.
        DartCall.send(activity, "method_show_toast", DartCall.args("arg_toast_msg", "已保存",
                "arg_toast_bg_color", 0xFF000000L, "arg_toast_text_color", 0x7FFFFFFF));
        View view = ShadowToast.getLatestToast().getView();
        TextView content = view.findViewById(R.id.layout_toast_content);
        assertEquals("已保存", content.getText().toString());
        assertEquals(0x7FFFFFFF, content.getCurrentTextColor());
        assertEquals(0xFF000000, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void helpersCheckNetworkAndShowToast() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Robolectric's default network is a connected mobile one, so checkNetwork starts at
        // NETWORK_MOBILE; with mobile down it gives NO_NETWORK, and with Wi-Fi up it gives
        // NETWORK_WIFI.
        assertEquals(NetUtils.NETWORK_MOBILE, NetUtils.checkNetwork());
        shadowOf(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals(NetUtils.NO_NETWORK, NetUtils.checkNetwork());
        shadowOf(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);
        assertEquals(NetUtils.NETWORK_WIFI, NetUtils.checkNetwork());

        // Empty text shows no toast at all, so the count stays at zero.
        ToastUtils.show("");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtils.show("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
