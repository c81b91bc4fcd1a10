/*
 * Stand-in for the DreamSky SDK. Its ad, billing and sign-in services are not rebuilt: each call is
 * logged under the tag "AppUtils", ads show nothing, billing always answers unpaid, and sign-in
 * takes the device's first Google account. One rewarded video is loaded at a time, each time
 * the app resumes. Cloud save, whose server can't be had, is a small working replacement
 * that keeps the saved text in the app's private storage.
 */
package com.dreamsky.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;

public class AppUtils {
    private static final String TAG = "AppUtils";
    private static ChargeCallback chargeCallback;
    private static AdBuyCallback adBuyCallback;
    private static boolean videoLoaded;

    public static void setLandscape(boolean landscape) {
        Log.i(TAG, "setLandscape " + landscape);
    }

    public static void setDebugable(boolean debugable) {
        Log.i(TAG, "setDebugable " + debugable);
    }

    public static void initial(Activity activity) {
        Log.i(TAG, "initial");
    }

    public static void initChargeCallback(ChargeCallback callback) {
        chargeCallback = callback;
    }

    /** Nothing here handles the back key, so the callback is never called. */
    public static void initBackDownCallback(VoidCallback callback) {
    }

    public static void initAdBuyCallback(Activity activity, AdBuyCallback callback) {
        adBuyCallback = callback;
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
        videoLoaded = true;
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void googleLogin(Activity activity, boolean silent, LoginJsonCallback callback) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length > 0) {
            callback.callback(true, "{\"account\":" + JSONObject.quote(accounts[0].name) + "}");
        } else {
            callback.callback(false, "no Google account on this device");
        }
    }

    public static void startPay(Activity activity, String payID, String orderID) {
        Log.i(TAG, "startPay " + payID + " " + orderID);
        chargeCallback.callback(false, payID, orderID);
    }

    public static void startAdmob() {
        Log.i(TAG, "startAdmob");
    }

    public static void startFbAd() {
        Log.i(TAG, "startFbAd");
    }

    public static void startInterstitial() {
        Log.i(TAG, "startInterstitial");
    }

    public static void startMyMoreApp(Activity activity) {
        Log.i(TAG, "startMyMoreApp");
    }

    public static boolean isAdBuyEnabled() {
        return videoLoaded;
    }

    /** Shows the loaded video and uses it up; with none loaded, shows nothing. */
    public static void startAdBuy() {
        Log.i(TAG, "startAdBuy loaded=" + videoLoaded);
        if (!videoLoaded) {
            return;
        }
        videoLoaded = false;
        adBuyCallback.onContentShow();
        adBuyCallback.buyResultCallback(1);
        adBuyCallback.onContentDismiss();
    }

    /** Replaces the save with the text of each file, kept under its path. */
    public static void uploadStore(Activity activity, String[] paths, ArgCallback<Boolean> callback) {
        SharedPreferences.Editor save = saves(activity).edit().clear();
        try {
            for (String path : paths) {
                save.putString(path, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.w(TAG, "uploadStore: " + e);
            callback.callback(false);
            return;
        }
        callback.callback(save.commit());
    }

    public static void reloadStore(Activity activity, ResultCallback<String> callback) {
        Collection<?> texts = saves(activity).getAll().values();
        if (texts.isEmpty()) {
            callback.callback(false, "no saved data");
        } else {
            callback.callback(true, TextUtils.join("\n", texts));
        }
    }

    public static void fetchStore(Activity activity, ResultCallback<String> callback) {
        reloadStore(activity, callback);
    }

    private static SharedPreferences saves(Activity activity) {
        return activity.getSharedPreferences("cloud_save", Context.MODE_PRIVATE);
    }
}
