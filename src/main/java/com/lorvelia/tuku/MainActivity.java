/*
 * Hosts the Flutter UI and answers its calls on one method channel. Each call is routed by method
 * name to a native feature: web and feedback screens, sharing, analytics reports, app config, RSA
 * encoding, uid hand-off, a storage permission check and custom toasts. onCreate registers the
 * plugins, creates the channel and installs the handler, and onDestroy removes the handler. A
 * share request made without the phone-state permission is parked in mParam and resumed by
 * onRequestPermissionsResult once the user grants it. Only the config, RSA and storage-permission
 * branches can answer through result; the other methods send no reply.
 */
package com.lorvelia.tuku;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.tburiedpoint.manager.TBuriedPointFactory;
import com.lorvelia.tuku.utils.DeviceUuidFactory;
import com.lorvelia.tuku.utils.ImageUtil;
import com.lorvelia.tuku.utils.ShareUtils;
import com.lorvelia.tuku.utils.SystemUtils;
import com.lorvelia.tuku.utils.TDataCoderUtils;
import com.lorvelia.tuku.utils.TrackUtils;
import com.umeng.analytics.MobclickAgent;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FlutterActivity {
  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Kept as a field so onDestroy can detach the handler.
   */
  MethodChannel methodChannel;
  /**
   * Request code that onRequestPermissionsResult matches to resume a parked share.
   */
  private static  final  int PERMISSION_CODE_SHARE_IMAGE = 101;
  /**
   * rscReportMethod and pTagReportMethod are channel method names handled here directly; the
   * strings below them are keys inside their argument maps.
   */
  static final String rscReportMethod = "rscReportMethod";
  static final String pTagReportMethod = "pTagReportMethod";
  /** 资源位置id */
  static final String _rid = "rid";
  /** 资源类型 */
  static final String _rty = "rty";
  /** 资源页面跳转/路由地址 */
  static final String _rUrl = "rurl";
  /** 页面标签 */
  static final String _pTag = "ptag";
  /** 事件类型 */
  static final String _event = "event";
  /**
   * Share arguments waiting for the phone-state permission. Each share made while the permission
   * is missing overwrites it, so only the latest one is resumed.
   */
  private Map mParam;//分享参数

  /**
   * 分享；shareType 为 1 时先合成海报图片再分享
   * @param param
   */
  private void shareImage(Map param){
    //图片分享
    int type = (int)param.get("shareType");
    // shareType is cast straight to int, so a missing value throws. Type 1 first builds a poster
    // from thumbURL at screen size; any other type shares the map unchanged.
    if (type==1) {
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      String thumbUrl = (String)param.get("thumbURL");
      String path = ImageUtil.compositePostImg(thumbUrl,metrics);
      // The map is changed in place, so ShareUtils receives the local poster path under thumbURL.
      param.put("thumbURL",path);
      Log.i("TukuDebug","path:" + path);
      ShareUtils.share(MainActivity.this,param);
    }else{
      ShareUtils.share(MainActivity.this, param);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
    // The channel is bound to this activity's FlutterView, and its name has to match the Dart
    // side.
    methodChannel = new MethodChannel(getFlutterView(), TBChannelConstants.CHANNEL);
    methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals(TBChannelConstants.METHOD_WEB_VIEW)) {
          Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
          String webUrl = methodCall.argument(TBChannelConstants.ARG_URL);
          String userAgent = methodCall.argument(TBChannelConstants.ARG_USER_AGENT);
          // The value is unboxed to boolean, so a call without arg_full_screen throws here before
          // the activity starts.
          boolean isFullScreen = methodCall.argument(TBChannelConstants.ARG_FULL_SCREEN);
          String title = methodCall.argument(TBChannelConstants.ARG_TITLE);
          intent.putExtra(TBChannelConstants.ARG_URL,webUrl);
          intent.putExtra(TBChannelConstants.ARG_FULL_SCREEN, isFullScreen);
          intent.putExtra(TBChannelConstants.ARG_TITLE, title);
          intent.putExtra(TBChannelConstants.ARG_USER_AGENT, userAgent);
          startActivity(intent);
        }else if(methodCall.method.equals(TBChannelConstants.METHOD_SHARE)){
          Log.i("TukuDebug","param:" + methodCall.arguments);

          // Sharing depends on READ_PHONE_STATE. If it is granted, the share runs now; otherwise
          // the arguments are parked and the permission is requested.
          if (ContextCompat.checkSelfPermission(getApplication(),
                  Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Map param = (Map) methodCall.arguments;
            shareImage(param);
          }else {
              //权限禁止，申请获取手机权限
            mParam = (Map) methodCall.arguments;
            // mParam is set before the request so that the grant callback finds it.
            ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE_SHARE_IMAGE);
          }

        }else if(methodCall.method.equals(TBChannelConstants.METHOD_FEEDBACK)){
          Intent intent = new Intent(MainActivity.this, TBFeedbackActivity.class);
          // Passed through unchanged; TBFeedbackActivity appends it to its POST body.
          String userInfo = methodCall.argument(TBFeedbackActivity.USER_INFO);
          Log.e("userInfo","uuuu"+userInfo);
          intent.putExtra(TBFeedbackActivity.USER_INFO,userInfo);
          startActivity(intent);

        }else if(methodCall.method.equals(rscReportMethod)){//资源上报
          // Any cast or lookup failure lands in the catch, which only logs, so the report is
          // dropped.
          try {
            Map params =  (Map) methodCall.arguments;
            Log.e("TukuDebug","rscReprot--->"+params.toString());
            String rty = (String)params.get(_rty);
            String ptag = (String)params.get(_pTag);
            String rurl = (String)params.get(_rUrl);
            Integer event = (Integer) params.get(_event);
            String eventType =  TrackUtils.getTrackEventType(event);
            String rid = (String)params.get(_rid);

            // Example: rid "a1", rty "banner", rurl "u" and ptag "home" become {rsc:[{rid:a1,
            // rty:banner, rUrl:u}], pg:home}. The outgoing key is rUrl, not the incoming rurl.
            Map infoResult = new HashMap();
            List<Map> list = new ArrayList();
            Map item = new HashMap();
            item.put("rid",rid);
            item.put("rty",rty);
            item.put("rUrl",rurl);
            list.add(item);
            infoResult.put("rsc",list);
            infoResult.put("pg",ptag);

             Map infoExt = new HashMap();
            // infoExt is always sent empty.
            TBuriedPointFactory.getInstance().onCustomEvent(MainActivity.this,eventType,infoResult,infoExt);
          }catch (Exception e){
            Log.e("TukuDebug","exception--0-"+e.getMessage());
          }

        }else if(methodCall.method.equals(pTagReportMethod)){
          try {
            Map params =  (Map) methodCall.arguments;
            Log.e("TukuDebug","pTagReprot---->"+params.toString());
            Map infoResult = new HashMap();
            String ptag = (String)params.get(_pTag);
            Integer event = (Integer) params.get(_event);
            String eventType = "";
            // Event 0 reports as click and any other value as acstart. A missing event fails on
            // unboxing, and the empty catch drops the report.
            if(event == 0 ){
             eventType ="click";
            }else{
              eventType="acstart";
            }
            infoResult.put("pg",ptag);
            Map infoExt = new HashMap();
            TBuriedPointFactory.getInstance().onCustomEvent(MainActivity.this,eventType,infoResult,infoExt);
          }catch (Exception e){

          }

        }else if(methodCall.method.equals("config")){
          // Replies with a map of three keys: channel from manifest meta-data, app_version and the
          // device uuid string.
          String channel = SystemUtils.getAppMetaData(MainActivity.this, "UMENG_CHANNEL");
          String versionName = SystemUtils.getVersion(MainActivity.this);
          Map map = new HashMap();
          map.put("channel", channel);
          map.put("app_version", versionName);
          String uuid = DeviceUuidFactory.getInstance(MainActivity.this).getDeviceUuid().toString();
          Log.e("TukuDebug","我的uuid"+uuid);
          map.put("uuid",uuid);
          result.success(map);
        }else if(methodCall.method.equals("GET_TO8TO_RSA")){

          String rsaContent = methodCall.argument("rsa_content");
          // An empty or missing rsa_content gets no reply; an encode that throws replies with an error.
          if (!TextUtils.isEmpty(rsaContent)) {
            try {
              result.success(TDataCoderUtils.encode(rsaContent));
            } catch (Exception e) {
              e.printStackTrace();
              // The error code is the method name, and the message comes from the exception.
              result.error(methodCall.method, e.getMessage(), null);
            }
          }

        }else if(methodCall.method.equals("GET_TO8TO_RSA_WITH_PUBLICKEY")){

          String rsaContent = methodCall.argument("rsa_content");
          String publicKey = methodCall.argument("rsa_publicKey");
          // Same rules as GET_TO8TO_RSA. Only rsa_content is checked for emptiness; publicKey is
          // passed on as given.
          if (!TextUtils.isEmpty(rsaContent)) {
            try {
              result.success(TDataCoderUtils.encodeWithPublicKey(rsaContent,publicKey));
            } catch (Exception e) {
              e.printStackTrace();
              result.error(methodCall.method, e.getMessage(), null);
            }
          }

        }else if(methodCall.method.equals("pushUidToNative")){
          Map params =  (Map) methodCall.arguments;
          String uid = (String)params.get("key_uid");
          Log.e("TukuDebug","uid---->"+uid);
          // An empty or missing uid leaves the tracker's uid unchanged.
          if(!TextUtils.isEmpty(uid)){
            TBuriedPointFactory.getInstance().setUid(uid);
          }
        }else if(methodCall.method.equals("txtReportMethod")){
          try {
            Map params =  (Map) methodCall.arguments;

            Integer event = (Integer) params.get(_event);
            String txt = (String)params.get("txt");
            // Same event mapping as the resource report, but the payload is only {txt: ...}.
            String eventType =  TrackUtils.getTrackEventType(event);


            Map infoResult = new HashMap();
            infoResult.put("txt",txt);
            Map infoExt = new HashMap();
            TBuriedPointFactory.getInstance().onCustomEvent(MainActivity.this,eventType,infoResult,infoExt);
          }catch (Exception e){
            Log.e("TukuDebug","exception--0-"+e.getMessage());
          }

        } else if(methodCall.method.equals("requestStorePermission")){
          try {
            // Replies at once with the string "true" or "false", not a Boolean. "false" goes back
            // while the system dialog is still open, and the later outcome of request 100 is not
            // sent over the channel.
            if (ContextCompat.checkSelfPermission(getApplication(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
              //权限允许
              Map params2 = new HashMap();
              params2.put("result","true");
              result.success(params2);
            }else {
              //权限禁止，申请存储权限
              ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
              Map params2 = new HashMap();
              params2.put("result","false");
              result.success(params2);
            }
          }catch (Exception e){
            Log.e("TukuDebug","exception--0-"+e.getMessage());
          }
        }else if(methodCall.method.equals("method_show_toast")){
         Map params =  (Map) methodCall.arguments;
         showToast(params);
        }
      }
    });
  }

  /**
   * 自定义吐司样式
   */
  private void showToast(Map params){
    String  toast_msg = (String) params.get("arg_toast_msg");
    // toString is called on both color values, so a missing color key throws.
    String bg = params.get("arg_toast_bg_color").toString();

    String text = params.get("arg_toast_text_color").toString();
    Log.i("methodCall","bg_color_value:"+bg+"---text_color_value:"+text);

    Toast toast = Toast.makeText(this, toast_msg, Toast.LENGTH_SHORT);

    // Inflated without a parent because it becomes the toast's own view.
    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_toast, null);
    TextView tvContent = view.findViewById(R.id.layout_toast_content);
    // Colors arrive as decimal numbers and are rewritten as hex for Color.parseColor. For example,
    // 4294967295 becomes "#ffffffff" (opaque white) and 4278190080 becomes "#ff000000" (opaque
    // black).
    String text_color_value = "#" + Long.toHexString(Long.parseLong(text));
    String bg_color_value = "#" + Long.toHexString(Long.parseLong(bg));
    Log.i("methodCall","bg_color_value:"+bg_color_value+"---text_color_value:"+text_color_value);

    tvContent.setTextColor(Color.parseColor(text_color_value));
    view.setBackgroundColor(Color.parseColor(bg_color_value));
    tvContent.setText(toast_msg);

    toast.setView(view);
    toast.show();
  }



  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the share request code is handled. A grant resumes the parked mParam; a denial or an
    // empty result leaves it unused.
    if (requestCode == PERMISSION_CODE_SHARE_IMAGE) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        shareImage(mParam);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.e("TukuDebug","mainA onresume");
    // Analytics session timing is paired, with onResume here and onPause in onPause.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.e("TukuDebug","mainA onPause");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    // The handler is cleared before super.onDestroy so no later channel call reaches this
    // activity.
    methodChannel.setMethodCallHandler(null);
    super.onDestroy();
  }
}
