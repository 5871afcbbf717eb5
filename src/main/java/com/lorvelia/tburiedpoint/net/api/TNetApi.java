/*
 * Exchanges selection data with the tracking service through OkHttp helpers. getSelectInfo and
 * addSelect serialise a bean, wrap it as {"args": ...} and hand it to AsyncOkRequest with a
 * TypeToken, so the listener gets a TJavaResponse of the matching type. uploadData sends an event
 * batch through SyncOkRequest, choosing the endpoint by the factory's debug flag. All three pass
 * their url through server(), which lets a system property redirect them. getClient builds one
 * client with fixed timeouts on its first call and returns it afterwards.
 */
package com.lorvelia.tburiedpoint.net.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tburiedpoint.net.entity.TSelectBean;
import com.lorvelia.tburiedpoint.net.entity.TSelectConfigBean;
import com.lorvelia.tburiedpoint.net.entity.TSelectConfigInfo;
import com.lorvelia.tburiedpoint.net.entity.TSelectResultInfo;
import com.lorvelia.tburiedpoint.net.okhttp.request.AsyncOkRequest;
import com.lorvelia.tburiedpoint.net.okhttp.request.SyncOkRequest;
import com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponse;
import com.lorvelia.tburiedpoint.net.okhttp.response.TJavaResponseListener;
import com.lorvelia.tburiedpoint.net.okhttp.response.TResponseListener;
import com.lorvelia.tburiedpoint.util.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈选接口数据
 */
public class TNetApi {

    /**
     * Null until the first getClient call, then shared by every later call.
     */
    private static OkHttpClient client = null;

    /**
     * 获取圈选数据 <br>
     *
     * @param appName
     * @param appVersion
     * @param widgetID
     * @param listener
     */
    public void getSelectInfo(Context context, String appName, String appVersion, String widgetID, TJavaResponseListener<TSelectConfigInfo> listener) {
        // When any of the three fields is empty, no request is made and the listener is never
        // called.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(widgetID)) {
            return;
        }
        TSelectConfigBean selectBean = new TSelectConfigBean();
        selectBean.appName = appName;
        selectBean.appVersion = appVersion;
        selectBean.widgetID = widgetID;
        // The anonymous TypeToken subclass keeps the generic type, so the reply is parsed into
        // TJavaResponse<TSelectConfigInfo>.
        AsyncOkRequest.doRequest(context, server("https://apigw.tracking.example/cgi/hmapi/circleChoose/getConfig"), getJsonData(selectBean), new TypeToken<TJavaResponse<TSelectConfigInfo>>() {
        }.getType(), listener);
    }

    /**
     * 添加圈选数据 <br>
     *
     * @param appName
     * @param appVersion
     * @param widgetID
     * @param updateUID
     * @param listener
     */
    public void addSelect(Context context, String appName, String appVersion, String widgetID, String note, String updateUID, TJavaResponseListener<TSelectResultInfo> listener) {
        // Unlike getSelectInfo, missing fields are reported with a toast; note and updateUID are
        // not checked.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(widgetID)) {
            Toast.makeText(context, "缺少必要元素，上报失败", Toast.LENGTH_SHORT).show();
            return;
        }
        TSelectBean selectBean=new TSelectBean();
        selectBean.setAppName(appName);
        selectBean.setAppVersion(appVersion);
        selectBean.setWidgetID(widgetID);
        selectBean.setNote(note);
        selectBean.setUpdateUID(updateUID);
        AsyncOkRequest.doRequest(context, server("https://apigw.tracking.example/cgi/hmapi/circleChoose/insertOrUpdate"), getJsonData(selectBean), new TypeToken<TJavaResponse<TSelectResultInfo>>() {
        }.getType(), listener);
    }

    /**
     * 上报数据记录 <br>
     *
     * @param jsonObject
     * @param responseListener
     */
    public void uploadData(JSONObject jsonObject, TResponseListener responseListener) {
        try {
            // JSONObject.get throws when "ev" is absent and the cast throws when it is not an
            // array; both land in the catch below, and an empty array also sends nothing.
            JSONArray arr = (JSONArray) jsonObject.get("ev");
            if (arr == null) { //非法数据
                return;
            }
            if (arr.length() <= 0) { //空数据
                return;
            }

            String url = null;

            if (TBuriedPointFactory.getInstance().isDebug()) {
                url="http://192.168.11.102:48887/reportData";
            } else {
                url = "https://tracking-report.example/reportData";
            }
            // The whole object, not only the "ev" array, is sent in its string form.
            SyncOkRequest.doRequest(server(url), jsonObject.toString(), responseListener);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("JSONException");
        }
    }

    /**
     * The system property tburiedpoint.server (e.g. http://127.0.0.1:48887), when set, replaces the
     * scheme, host and port of the url.
     */
    private static String server(String url) {
        String server = System.getProperty("tburiedpoint.server");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * 获取OkHttpClient实例
     */
    public static OkHttpClient getClient() {
        // Built on the first call with a 20 s write timeout and 15 s connect and read timeouts.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            client = builder
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private String getJsonData(Object object) {
        StringBuilder sb = new StringBuilder();
        String argsjson;
        // An empty string becomes {"args":{}}; null is passed to Gson, which writes null, giving
        // {"args":null}; a bean becomes an object of its fields.
        if (object != null && object.equals("")) {
            argsjson = "{}";
        } else {
            argsjson = new Gson().toJson(object);
        }
        sb.append("{\"args\":");
        sb.append(argsjson);
        sb.append("}");
        return sb.toString();
    }
}
