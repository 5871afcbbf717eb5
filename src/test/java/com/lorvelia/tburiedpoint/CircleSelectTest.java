/*
 * Drives circle-select end to end under Robolectric, with a MockWebServer answering the HTTP
 * calls. setUp points tburiedpoint.server at the mock, builds a two-button page, turns selection
 * on and keeps the FloatView it finds in the page's window. The tests drag that view with
 * synthetic touches and check the mark popups, the started detail screen, the screenshots and the
 * request bodies. tearDown turns selection off, because the window manager and factory are
 * process-wide singletons that would otherwise carry the float into the next test.
 */
package com.lorvelia.tburiedpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvelia.tburiedpoint.custom.FloatView;
import com.lorvelia.tburiedpoint.custom.TDialog;
import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tburiedpoint.net.api.TNetApi;
import com.lorvelia.tburiedpoint.select.TSelectOneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circle-select: from setSelected(true) over a page to the widget's note saved. */
@RunWith(RobolectricTestRunner.class)
public class CircleSelectTest {
    /**
     * Answers queued responses in order and records each request; takeRequest reads them back.
     */
    private final MockWebServer server = new MockWebServer();
    private Page page;
    private FloatView floatView;

    /** A page with two clickable 100 x 100 buttons side by side at its top. */
    public static class Page extends Activity {
        /**
         * Laid out side by side, left covers x 0 to 99 and right covers 100 to 199 of the layout,
         * both 100 high.
         */
        Button left;
        Button right;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            // Ids 1 and 2 tell the buttons apart.
            left = button(layout, 1);
            right = button(layout, 2);
            setContentView(layout);
        }

        private Button button(LinearLayout layout, int id) {
            Button button = new Button(this);
            button.setId(id);
            // Setting a listener also makes the button clickable.
            button.setOnClickListener(v -> { });
            layout.addView(button, 100, 100);
            return button;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before anything sends a request.
        System.setProperty("tburiedpoint.server", "http://127.0.0.1:" + server.getPort());
        // setup() takes the page through create, start and resume.
        page = Robolectric.buildActivity(Page.class).setup().get();
        TBuriedPointFactory.getInstance().setSelected(true);
        // Picks the FloatView out of the views added to the page's window manager.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews()) {
            if (view instanceof FloatView) {
                floatView = (FloatView) view;
            }
        }
        // Runs work already posted to the main looper before the test body starts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        TBuriedPointFactory.getInstance().setSelected(false);
        System.clearProperty("tburiedpoint.server");
        server.shutdown();
    }

    @Test
    public void dragSelectsButtonAndSavesItsNote() throws Exception {
        assertTrue(floatView.isAttachedToWindow());
        // x 150 lies over the right button, so releasing there selects it.
        dragTo(150, 50);
        touch(MotionEvent.ACTION_UP, 0, 0);
        // Releasing the float should start TSelectOneActivity with the page's class name and the
        // right button's path, index 1 as the second child.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TSelectOneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Page.class.getName(), intent.getStringExtra("pageName"));
        assertTrue(intent.getStringExtra("wtt").endsWith("/LinearLayout[0]/Button[1]"));
        // Both screenshots must exist and be non-empty, since the detail screen reads
        // elementView.jpg.
        assertTrue(new File(page.getFilesDir(), "pageView.jpg").length() > 0);
        assertTrue(new File(page.getFilesDir(), "elementView.jpg").length() > 0);

        String widgetId = Page.class.getName() + "#" + intent.getStringExtra("wtt");
        // Queued before the detail screen is built, because its onCreate sends getConfig at once.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"note\":\"saved note\"}}"));
        TSelectOneActivity select = Robolectric.buildActivity(TSelectOneActivity.class, intent).setup().get();
        // Waits up to 5 seconds because the request leaves on a background thread.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/cgi/hmapi/circleChoose/getConfig", request.getPath());
        assertTrue(request.getBody().readUtf8().contains(widgetId));
        EditText note = select.findViewById(R.id.edit_note);
        // The reply comes back through a posted callback, so waitFor keeps idling the main looper
        // until the saved note appears.
        waitFor(() -> note.getText().toString().equals("saved note"));

        // Set before the tap because submit reads the uid at tap time.
        TBuriedPointFactory.getInstance().setUid("u7");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{}}"));
        note.setText("new note");
        select.findViewById(R.id.btn_submit).performClick();
        // The latest dialog is the TDialog that submit showed.
        TDialog dialog = (TDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/cgi/hmapi/circleChoose/insertOrUpdate", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("\"note\":\"new note\"") && body.contains("\"updateUID\":\"u7\"") && body.contains(widgetId));
        // A code 0 reply should dismiss the dialog and show the success text.
        waitFor(() -> !dialog.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // An empty widget id with a null listener must be refused with a toast and no request, so
        // the count stays at 2: getConfig and insertOrUpdate.
        new TNetApi().addSelect(select, select.getPackageName(), "4.5.4", "", "note", "u7", null);
        assertEquals("缺少必要元素，上报失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void markFollowsTheViewUnderTheFloat() {
        // The mark popup should sit exactly on the left button while the hit point is over it.
        dragTo(50, 50);
        PopupWindow left = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(left.isShowing());
        assertArrayEquals(location(page.left), location(left.getContentView()));
        // Moving to the right button replaces the popup: the old one hides and a new one marks the
        // right button.
        dragTo(150, 50);
        PopupWindow right = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(left.isShowing());
        assertTrue(right.isShowing());
        assertArrayEquals(location(page.right), location(right.getContentView()));
        // y 200 is below both 100-high buttons, so no view is marked and the popup hides.
        dragTo(150, 200);
        assertFalse(right.isShowing());
    }

    private int[] location(View view) {
        // Screen coordinates, comparable with those of the popup content.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /** Drags the float so that its hit point (its corner + 75) lies at x, y. */
    private void dragTo(int x, int y) {
        // The hit point is the float's centre, half of its 150-pixel side; e.g. a float at 465,
        // 885 and a target of 150, 50 give dx = 150 - 465 - 75 = -390 and dy = 50 - 885 - 75 =
        // -910.
        int[] at = location(floatView);
        int dx = x - at[0] - 75;
        int dy = y - at[1] - 75;
        // Touch coordinates are relative to the float, so DOWN at 0, 0 followed by MOVE to dx, dy
        // drags it by that much.
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_MOVE, dx, dy);
        ShadowLooper.idleMainLooper();
        // The window moves on the next layout; the finger then rests there.
        touch(MotionEvent.ACTION_MOVE, dx, dy);
        touch(MotionEvent.ACTION_MOVE, dx, dy);
        // Lets the final move take effect before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private void touch(int action, int x, int y) {
        // Sent straight to the float's dispatchTouchEvent, bypassing window input; the times and
        // meta state are 0.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 seconds, idling the main looper each round so posted
     * callbacks run; the last assert fails the test if the condition never held.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
