/*
 * Robolectric tests of start-up. They check the SDK state left by application creation, the splash
 * screen's delayed jump to MainActivity, the ten screens that show the version layout, and the
 * Umeng resume and pause calls made by MainActivity. Time moves only when a test idles the main
 * looper, so a delayed post runs only once the looper is idled past its due time.
 */
package com.lorvelia.tuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvelia.social.TSConstans;
import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tuku.activity.*;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.ISysListener;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchSetsUpTheSdksAndOpensMainActivityAfterTwoSeconds() {
        // RuntimeEnvironment.getApplication is the application Robolectric created for this test,
        // so the static getter must return that very object, not a copy made elsewhere.
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getmIntance());
        assertTrue(UMConfigure.getInitStatus());
        // MainActivityRepliesTest expects the same channel string in the "config" reply.
        assertEquals("huaweilianmeng", Bugly.getAppChannel());
        assertEquals("YOUR_WX_APP_ID", TSConstans.WX_APPID);
        // Both buried-point flags start false; TrackingReportTest turns debug on and sets it back
        // to false before it ends.
        assertFalse(TBuriedPointFactory.getInstance().isSelected());
        assertFalse(TBuriedPointFactory.getInstance().isDebug());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(shadowOf(splash).getContentView().getClass(), android.widget.FrameLayout.class);
        // Idling 1900 ms runs only posts due before that point, so the start of MainActivity must
        // not have happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 200 ms takes the clock to 2100 ms, past the two-second mark, so the delayed
        // start has run and the splash has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash is backed out of and destroyed before its delay ends; idling 2100 ms
        // must then start nothing, so leaving the screen has to drop the pending start.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void theTenScreensShowTheAboutLayout() {
        Class<?>[] screens = {TAboutActivity.class, TBindBankcardActivity.class, TCateDetailActivity.class,
                TCollectionSubscribeActivity.class, TLoginActivity.class, TPromoteStoreDetailActivity.class,
                TPromoteStoreListActivity.class, TSearchCityActivity.class, TSearchStoreActivity.class,
                TSearchStoreResultActivity.class};
        // Each screen's content view must be a ViewGroup whose child at index 1 is a TextView
        // showing the version; the class name is the assertion message, so a failure names the
        // screen.
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            ViewGroup about = (ViewGroup) shadowOf(activity).getContentView();
            assertEquals(screen.getName(), "4.5.4", ((TextView) about.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void mainActivityStartsAndEndsUmengSessions() throws Exception {
        final List<String> calls = new ArrayList<>();
        // in Umeng's default AUTO mode it counts sessions itself; here only the app's own calls count
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // setSysListener is not public, so it is reached by reflection; invoke gets null because
        // the method is static, and the listener records each resume and pause in order.
        Method listen = MobclickAgent.class.getDeclaredMethod("setSysListener", ISysListener.class);
        listen.setAccessible(true);
        listen.invoke(null, new ISysListener() {
            public void onAppResume() {
                calls.add("resume");
            }

            public void onAppPause() {
                calls.add("pause");
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create, start and resume, so exactly one resume and no pause are expected
        // here.
        assertEquals(Arrays.asList("resume"), calls);
        main.pause();
        assertEquals(Arrays.asList("resume", "pause"), calls);
        // Puts back the default AUTO mode once the checks have passed.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
