/*
 * Tests that report calls from Dart, and the uid set by pushUidToNative, reach the report server
 * as JSON. A MockWebServer on a free loopback port receives the reports. Its base URL goes into
 * the system property tburiedpoint.server before MainActivity is built, and the uploads are
 * expected at that base plus "/reportData". Each send waits up to five seconds for one request and
 * returns the single event from the body's "ev" array.
 */
package com.lorvelia.tuku;

import static com.lorvelia.tuku.DartCall.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tburiedpoint.net.api.TNetApi;
import com.lorvelia.tburiedpoint.net.okhttp.response.TResponseListener;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Event reports from Dart (the three report methods, and pushUidToNative for the uid) reach the report server. */
@RunWith(RobolectricTestRunner.class)
public class TrackingReportTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every request gets an empty 200 reply, so uploads succeed whatever their path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        System.setProperty("tburiedpoint.server", url.substring(0, url.length() - 1));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("tburiedpoint.server");
        server.shutdown();
    }

    private JSONObject send(String method, Object... keysAndValues) throws Exception {
        DartCall.send(activity, method, args(keysAndValues));
        // takeRequest returns null on timeout, and the getPath call below then fails the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/reportData", request.getPath());
        JSONArray events = new JSONObject(request.getBody().readUtf8()).getJSONArray("ev");
        assertEquals(1, events.length());
        return events.getJSONObject(0);
    }

    @Test
    public void rscReportSendsResourceEvent() throws Exception {
        // event 1 gives et "show" and event 0 gives "click"; ptag is sent as pg, and the resource
        // goes into the "rsc" array with rurl renamed to rUrl.
        JSONObject event = send("rscReportMethod", "rid", "r1", "rty", "goods", "rurl", "/goods/1", "ptag", "home", "event", 1);
        assertEquals("show", event.getString("et"));
        assertEquals("home", event.getString("pg"));
        JSONObject rsc = event.getJSONArray("rsc").getJSONObject(0);
        assertEquals("r1", rsc.getString("rid"));
        assertEquals("goods", rsc.getString("rty"));
        assertEquals("/goods/1", rsc.getString("rUrl"));
    }

    @Test
    public void pTagReportSendsPageEvent() throws Exception {
        JSONObject event = send("pTagReportMethod", "ptag", "home", "event", 0);
        assertEquals("click", event.getString("et"));
        assertEquals("home", event.getString("pg"));
    }

    @Test
    public void txtReportSendsTextEvent() throws Exception {
        JSONObject event = send("txtReportMethod", "txt", "sofa", "event", 0);
        assertEquals("click", event.getString("et"));
        assertEquals("sofa", event.getString("txt"));
    }

    @Test
    public void eventsCarryPushedUidAndEmptyUidChangesNothing() throws Exception {
        DartCall.send(activity, "pushUidToNative", args("key_uid", "u42"));
        // A uid pushed earlier is carried on later events, and an empty uid leaves the previous
        // one in place.
        assertEquals("u42", send("txtReportMethod", "txt", "a", "event", 0).getString("uid"));
        DartCall.send(activity, "pushUidToNative", args("key_uid", ""));
        assertEquals("u42", send("txtReportMethod", "txt", "b", "event", 0).getString("uid"));
    }

    @Test
    public void nothingIsSentWithoutEventCodeOrEvents() throws Exception {
        // Without "event" neither call sends anything within 500 ms, and uploadData sends nothing
        // for a report with no "ev" or an empty one; the request count covers all of these.
        DartCall.send(activity, "rscReportMethod", args("rid", "r1", "rty", "goods", "rurl", "/goods/1", "ptag", "home"));
        DartCall.send(activity, "pTagReportMethod", args("ptag", "home"));
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        new TNetApi().uploadData(new JSONObject(), null);
        new TNetApi().uploadData(new JSONObject().put("ev", new JSONArray()), null);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void debugFlagPicksTheDebugEndpoint() throws Exception {
        // With the override gone, the endpoint comes from the debug flag alone.
        System.clearProperty("tburiedpoint.server");
        final List<String> urls = new ArrayList<>();
        // TNetApi's static client field is swapped by reflection; the old client is saved here and
        // put back before the assertion.
        Field client = TNetApi.class.getDeclaredField("client");
        client.setAccessible(true);
        Object own = client.get(null);
        // the client only records each request: neither endpoint is called
        client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            // A 200 reply with an empty body is built in place, so no network is used.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(null, "")).build();
        }).build());
        TResponseListener listener = new TResponseListener() {
            public void onSuccess(String result) {
            }

            public void onFailure(String error) {
            }
        };
        JSONObject report = new JSONObject().put("ev", new JSONArray().put(new JSONObject()));
        // Debug on, then off: the recorded URLs must come in that order, debug endpoint first, and
        // the flag ends false.
        TBuriedPointFactory.getInstance().setDebug(true);
        new TNetApi().uploadData(report, listener);
        TBuriedPointFactory.getInstance().setDebug(false);
        new TNetApi().uploadData(report, listener);
        client.set(null, own);
        assertEquals(Arrays.asList("http://192.168.11.102:48887/reportData",
                "https://tracking-report.example/reportData"), urls);
    }
}
