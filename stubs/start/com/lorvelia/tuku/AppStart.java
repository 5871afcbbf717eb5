// The start command's runner (not a test; the test command leaves it out): runs the app under
// Robolectric as a phone would, then plays the Dart side from the file named by -Dcalls, one JSON
// object a line, {"method": ..., "args": ...}, and prints what each call did.
package com.lorvelia.tuku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " shown");
        // Robolectric moves the main looper's clock ahead by two seconds and runs the tasks that
        // come due, so no real time passes here as it would on a phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = app.getNextStartedActivity();
        System.out.println("== after 2 s: " + describe(next) + ", splash finishing: " + splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        installWeChat(main);
        ShadowActivity.PermissionsRequest answered = null;
        MethodChannel.MethodCallHandler handler =
                main.getFlutterView().getMethodCallHandler(TBChannelConstants.CHANNEL);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            System.out.println("-> " + line.trim());
            int toasts = ShadowToast.shownToastCount();
            final List<String> replies = new ArrayList<>();
            handler.onMethodCall(new MethodCall(call.getString("method"), plain(call.opt("args"))),
                    new MethodChannel.Result() {
                        public void success(Object result) {
                            replies.add("success: " + result);
                        }

                        public void error(String code, String message, Object details) {
                            replies.add("error: " + code + " " + message);
                        }

                        public void notImplemented() {
                            replies.add("notImplemented");
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300); // reports leave on a background thread
            System.out.println("   reply: " + (replies.isEmpty() ? "none" : String.join(", ", replies)));
            printStarted(app);
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            if (asked != null && asked != answered) { // the user taps Allow
                answered = asked;
                System.out.println("   allowed: " + Arrays.toString(asked.requestedPermissions));
                app.grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED,
                // so every asked permission is reported as granted; a phone passes on whatever the
                // user chose.
                main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                printStarted(app);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                Toast toast = ShadowToast.getLatestToast();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast()
                        + (toast.getView() != null ? " (custom view)" : ""));
            }
        }
    }

    /**
     * WeChat on the phone: a package signed with the certificate that its SDK checks for. The SDK
     * asks no outside server about shared pages when the app holds no INTERNET, so none is held.
     */
    static void installWeChat(Activity activity) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[0];
    }

    private static void printStarted(ShadowApplication app) {
        for (Intent started; (started = app.getNextStartedActivity()) != null; ) {
            System.out.println("   started: " + describe(started));
        }
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing started";
        }
        StringBuilder sb = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getShortClassName() : String.valueOf(intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                sb.append(' ').append(key).append('=')
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return sb.toString();
    }

    /** JSON to the maps, lists and boxed values that Flutter's codec hands over. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
