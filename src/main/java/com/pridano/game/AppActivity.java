/*
 * Hosts a Cocos2d-x game and connects it to the AppUtils SDK for payment, ads, Google login, cloud
 * saves and store links. The public static methods post SDK calls onto the UI thread. SDK
 * callbacks hop back to the GL thread, where they run JavaScript strings such as __payCallback,
 * Ad.* or kit.* through Cocos2dxJavascriptJavaBridge. All of this goes through the static activity
 * field, which onCreate sets and onDestroy clears. The static isLogin flag, set by login
 * callbacks, decides whether payDream starts a payment or a login first. Lifecycle events are
 * passed to AppUtils after the base class handles them.
 */
package com.pridano.game;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.dreamsky.model.AdBuyCallback;
import com.dreamsky.model.AppUtils;
import com.dreamsky.model.ArgCallback;
import com.dreamsky.model.ChargeCallback;
import com.dreamsky.model.LoginJsonCallback;
import com.dreamsky.model.ResultCallback;
import com.dreamsky.model.VoidCallback;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import ru.lenovo.banner_2;

public class AppActivity extends Cocos2dxActivity {
    public static String myChannel = "dream";
    public static String mySubChannel = "pay";
    /**
     * Holds the single live instance. Nearly every static method dereferences it, so calling them
     * before onCreate or after onDestroy throws NullPointerException. getDeviceId_2 catches that
     * case and returns its fallback.
     */
    public static AppActivity activity = null;
    /**
     * Either googleLogin callback sets this to true on success, and no code here resets it to
     * false.
     */
    public static boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        banner_2.lenovo(this);
        super.onCreate(savedInstanceState);
        // A second instance finishes itself at once, so the first stays registered. Because
        // onDestroy checks activity == this, destroying the duplicate neither clears the field nor
        // calls AppUtils.onDestroy.
        if (activity != null) {
            finish();
            return;
        }
        activity = this;
        setKeepScreenOn(true); // 在Activity的onCreate中设置保持常亮

        TalkingDataGA.sPlatformType = 1;
        // The analytics SDK is started with myChannel, which is "dream" unless it is changed
        // before this line.
        TalkingDataGA.init(this.getApplicationContext(),"YOUR_TALKINGDATA_APP_ID", myChannel);
        initSDK();
    }

    /**
     * Always returns 0.
     */
    public static int getSimType() {
        return 0;
    }

    /**
     * Returns the Android ID cut to at most 32 characters. It is empty when the setting is null or
     * equals the listed value, and "PRIDANO-NULL" if the lookup throws, for example while activity
     * is still null.
     */
    public static String getDeviceId_2() {
        String deviceId = "";
        try {
            ContentResolver cr = activity.getApplicationContext().getContentResolver();
            deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

            // equals on the literal tolerates null, and both cases end with an empty string, so
            // length() below never sees null.
            if ("9774d56d682e549c".equals(deviceId) || deviceId == null) {
                deviceId = "";
            }

            // A 40-character value keeps its first 32 characters, and a 16-character value is
            // returned unchanged.
            if (deviceId.length() >= 32) {
                deviceId = deviceId.substring(0, 32);
            }

        } catch (Exception e) {
            deviceId = "PRIDANO-NULL";
        }

        return deviceId;
    }

    /**
     * Sets landscape mode and the debug flag before AppUtils.initial. It registers the charge and
     * back-key callbacks before AppUtils.onCreate, then the ad callback, and finally starts a
     * login. If that login fails, isLogin stays false and payDream tries again later.
     */
    private void initSDK() {
        AppUtils.setLandscape(true);
        AppUtils.setDebugable(false);
        AppUtils.initial(this);

        AppUtils.initChargeCallback(new ChargeCallback() {
            @Override
            public void callback(boolean success, final String mark, final String msg) {
                Log.d("overwatch", "pay="+success+","+mark+","+msg);
                // Only msg reaches the script; mark is just logged. For example, success=true and
                // msg "it's ok" give __payCallback(1,'it\'s ok','').
                final String payCallback = "__payCallback(" + (success ? "1" : "0") + ",'" + escapeJsString(msg) + "','')";
                // The string is evaluated on the GL thread, where the Cocos2d-x engine runs, and
                // not on the thread that delivered the callback.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(payCallback);
                    }
                });
            }
        });

        // The body is empty, so the SDK's back-key event causes no game action.
        AppUtils.initBackDownCallback(new VoidCallback() {
            @Override
            public void callback() {
            }
        });

        AppUtils.onCreate(this);

        AppUtils.initAdBuyCallback(this, new AdBuyCallback() {
            @Override
            public void buyResultCallback(final int result) {
                // result is only logged, and Ad.successCallback runs whatever its value.
                Log.d("overwatch", "buyResultCallback:"+result);
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Ad.successCallback();");
                    }
                });
            }
            @Override
            public void onContentDismiss() {
                //广告退出回调
                Log.d("overwatch", "onContentDismiss");
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("Ad.quitCallback();");
                    }
                });
            }
            @Override
            public void onContentShow() {
                //广告显示回调
                Log.d("overwatch", "onContentShow");
            }
        });
        AppUtils.googleLogin(this, true, new LoginJsonCallback() {
            @Override
            public void callback(boolean success, String json) {
                Log.d("overwatch", "login result:"+success + " "+json);
                if(success){
                    isLogin = true;
                }
            }
        });
    }

     /**
      * Opens the installed APK as a zip and returns the CRC-32 of the named entry as a decimal
      * string. It returns null if the entry is missing or an IOException occurs. The finally block
      * closes the zip on every path.
      */
     public static String getDexCrc(String dexPath) {
		 String result = null;
        ZipFile zf = null;
        String apkPath = getContext().getPackageCodePath();
         try {
             zf = new ZipFile(apkPath);
             ZipEntry ze = zf.getEntry(dexPath);
             if (ze != null) {
                 result = Long.toString(ze.getCrc());
             }
         } catch (IOException e) {
         } finally {
             if (zf != null) {
                 try {
                     zf.close();
                 } catch (IOException e) {
                 }
             }
         }

        return result;
     }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    // U+2028 and U+2029 end a line in JavaScript source, so left raw they would
                    // split the quoted literal passed to evalString.
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public static String getMyChannelName(){
        return myChannel;
    }

    public static String getMySubChannelName(){
        return mySubChannel;
    }

    public static String getMyPackageName(){
        // Throws NullPointerException if activity is null.
        return activity.getApplicationContext().getPackageName();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to AppUtils after the base class has handled it.
        AppUtils.onActivityResult(this, requestCode, resultCode, data);

    }

    /**
     * Wraps the single path in an array. The Boolean result is written straight into the script,
     * so true, false or null becomes a JavaScript literal.
     */
    public static void uploadStore(final String storePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("overwatch", "uploadStore:"+ storePath);
                AppUtils.uploadStore(activity, new String[] {storePath}, new ArgCallback<Boolean>() {
                    @Override
                    public void callback(final Boolean uploaded) {
                        Log.d("overwatch", "uploadStore callback:"+ uploaded);
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("kit.uploadSaveDataCb(" + uploaded + ");");
                            }
                        });
                    }
                });
            }
        });
    }



    /**
     * Reports through kit.restoreSaveDataCb with the success flag and the escaped text. It differs
     * from fetchStore only in the AppUtils call it makes.
     */
    public static void reloadStore() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.reloadStore(activity, new ResultCallback<String>() {
                    @Override
                    public void callback(final boolean success, final String result_text) {
                        Log.d("overwatch", "reloadStore callback:"+success+","+result_text);
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("kit.restoreSaveDataCb(" + success + ",'" + escapeJsString(result_text) + "');");
                            }
                        });
                    }
                });
            }
        });
    }

    public static void fetchStore() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.fetchStore(activity, new ResultCallback<String>() {
                    @Override
                    public void callback(final boolean success, final String result_text) {
                        Log.d("overwatch", "fetchStore callback:"+success+","+result_text);
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("kit.restoreSaveDataCb(" + success + ",'" + escapeJsString(result_text) + "');");
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Passes app on as the order ID. msg is only logged, and rmb is only carried along.
     */
    public static boolean pay3rd(String payid, String app, String msg, int rmb) {
        Log.d("overwatch","pay3rd="+payid+","+msg);

        return payDream(payid, app, msg, rmb);
    }

    /**
     * Returns true at once, before login or payment, so the real outcome reaches the script only
     * through __payCallback. When logged out, it logs in first. On success, the recursive call
     * posts again and now finds isLogin true, so it calls startPay. On failure, it reports
     * __payCallback(0, orderID, '登录失败').
     */
    public static boolean payDream(final String payID, final String orderID, final String msg, final int rmb) {
        Log.d("overwatch","payDream="+payID+","+msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isLogin){
                    Log.d("overwatch", "googleLogin");
                    AppUtils.googleLogin(activity, true, new LoginJsonCallback() {
                        @Override
                        public void callback(boolean success, String json) {
                            Log.d("overwatch", "login result:"+success + " "+json);
                            if(success){
                                isLogin = true;
                                payDream(payID, orderID, msg, rmb);
                            }else{
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("__payCallback(0,'" + escapeJsString(orderID) + "','登录失败')");
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // The result of startPay arrives through the charge callback registered in
                    // initSDK.
                    AppUtils.startPay(activity, payID, orderID);
                }
            }
        });
        return true;
    }

    /**
     * Starts nothing and always returns false.
     */
    public static boolean paySMS(String payid, String app, String msg, int rmb) {
        Log.d("overwatch","paySMS payid="+payid);

        return false;
    }

    /**
     * callAdmob, callFbAd and callInterstitial each only post the SDK call and return true,
     * whether or not an ad shows.
     */
    public static boolean callAdmob() {
        Log.d("overwatch", "callAdmob");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.startAdmob();
            }
        });
        return true;
    }

    public static boolean callFbAd() {
        Log.d("overwatch", "callFbAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.startFbAd();
            }
        });
        return true;
    }

    public static boolean callInterstitial() {
        Log.d("overwatch", "callInterstitial");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.startInterstitial();
            }
        });
        return true;
    }

    /**
     * Always returns true. On the UI thread, it either calls Ad.failCallback on the GL thread when
     * ad buying is disabled, or starts the ad, whose result arrives through the ad-buy callback.
     */
    public static boolean callVideo() {
        Log.d("overwatch", "callVideo");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!AppUtils.isAdBuyEnabled()) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("overwatch", "callVideo fail");
                            Cocos2dxJavascriptJavaBridge.evalString("Ad.failCallback();");
                        }
                    });
                    return;
                }
                AppUtils.startAdBuy();
            }
        });
        return true;
    }

    public static void exitGame() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The positive button calls System.exit(0), which ends the process directly, so
                // onDestroy and AppUtils.onDestroy do not run. The negative button only closes the
                // dialog.
                new AlertDialog.Builder(activity).setTitle("确认退出吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

    }

    public static void moreApp() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 我的更多应用
                AppUtils.startMyMoreApp(activity);
            }
        });
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB 5-6-5 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the registered instance tears down the SDK and clears the static field.
        if(activity == this){
            AppUtils.onDestroy(this);
            activity = null;
        }
    }

    /**
     * Each lifecycle override calls the base class first and then passes the event to AppUtils.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onResume(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.onStop(this);
    }
}
