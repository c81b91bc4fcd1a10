package com.pridano.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

/** The game's script calls AppActivity's static methods and reads the answers the bridge logs. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private Application app;
    private ActivityController<? extends Activity> controller;
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        AppActivity.activity = null;
        AppActivity.isLogin = false;
        app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
        controller = AppLauncher.launch();
        activity = (AppActivity) controller.get();
    }

    /** What was logged under the tag, once the work posted to the main looper has run. */
    private static List<String> logs(String tag) {
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static List<String> scripts() {
        return logs("evalString");
    }

    private static void fromScriptThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    private String writeSave(String text) throws Exception {
        File file = new File(activity.getFilesDir(), "save.json");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void startSetsUpTheAppAndTheSdk() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertEquals("com.pridano.game", app.getPackageName());
        assertSame(activity, AppActivity.activity);
        assertTrue(AppActivity.isLogin);
        assertEquals(1, logs("banner_2").size());
        assertEquals(1, logs("TalkingDataGA").size());
        assertTrue(logs("AppUtils").containsAll(Arrays.asList("initial", "onCreate")));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        Field chooserField = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
        chooserField.setAccessible(true);
        Object chooser = chooserField.get(view);
        StringBuilder sizes = new StringBuilder();
        for (String name : new String[] {"Red", "Green", "Blue", "Alpha", "Depth", "Stencil"}) {
            Field size = chooser.getClass().getDeclaredField("m" + name + "Size");
            size.setAccessible(true);
            sizes.append(size.getInt(chooser)).append(' ');
        }
        assertEquals("5 6 5 0 16 8 ", sizes.toString());

        AppActivity second = Robolectric.buildActivity(AppActivity.class).create().get();
        assertTrue(second.isFinishing());
        assertSame(activity, AppActivity.activity);
    }

    @Test
    public void lifecycleReachesTheSdkAndOnlyTheFirstInstanceTearsItDown() {
        ShadowLog.clear();
        controller.pause().stop().start().resume();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        Robolectric.buildActivity(AppActivity.class).create().destroy();
        assertSame(activity, AppActivity.activity);
        controller.destroy();
        assertNull(AppActivity.activity);
        assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume", "onActivityResult 7 -1",
                "onDestroy"), logs("AppUtils"));
    }

    @Test
    public void mainProcessCheck() {
        MyApplication application = (MyApplication) app;
        assertEquals("com.pridano.game", application.getCurProcessName());
        assertTrue(application.isMainProcess());

        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                "com.pridano.game:remote", android.os.Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(other));
        assertFalse(application.isMainProcess());
    }

    @Test
    public void deviceIdIsCutClearedOrMarked() {
        assertEquals(0, AppActivity.getSimType());
        String forty = "0123456789abcdef0123456789abcdef01234567";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, forty);
        assertEquals(forty.substring(0, 32), AppActivity.getDeviceId_2());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("", AppActivity.getDeviceId_2());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", AppActivity.getDeviceId_2());
        AppActivity.activity = null;
        assertEquals("PRIDANO-NULL", AppActivity.getDeviceId_2());
    }

    @Test
    public void dexCrcReadsTheInstalledApk() throws Exception {
        CRC32 crc = new CRC32();
        try (ZipFile apk = new ZipFile(app.getPackageCodePath());
             InputStream entry = apk.getInputStream(apk.getEntry("AndroidManifest.xml"))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = entry.read(buffer)) > 0; ) {
                crc.update(buffer, 0, n);
            }
        }
        assertEquals(Long.toString(crc.getValue()), AppActivity.getDexCrc("AndroidManifest.xml"));
        assertNull(AppActivity.getDexCrc("classes.dex"));
    }

    @Test
    public void names() {
        assertEquals("dream", AppActivity.getMyChannelName());
        assertEquals("pay", AppActivity.getMySubChannelName());
        assertEquals("com.pridano.game", AppActivity.getMyPackageName());
    }

    @Test
    public void uploadStoreAnswersWhetherTheFileWasStored() throws Exception {
        AppActivity.uploadStore(writeSave("{\"level\":3}"));
        AppActivity.uploadStore(new File(activity.getFilesDir(), "missing.json").getPath());
        assertEquals(Arrays.asList("kit.uploadSaveDataCb(true);", "kit.uploadSaveDataCb(false);"), scripts());
    }

    @Test
    public void restoreGivesTheUploadedTextOrFalse() throws Exception {
        AppActivity.reloadStore();
        assertTrue(scripts().get(0).startsWith("kit.restoreSaveDataCb(false,'"));
        ShadowLog.clear();
        AppActivity.uploadStore(writeSave("{\"name\":\"it's\"}"));
        AppActivity.reloadStore();
        AppActivity.fetchStore();
        String restored = "kit.restoreSaveDataCb(true,'{\\\"name\\\":\\\"it\\'s\\\"}');";
        assertEquals(Arrays.asList("kit.uploadSaveDataCb(true);", restored, restored), scripts());
    }

    @Test
    public void paySignsInThenBillingAnswersUnpaidEscaped() {
        AppActivity.isLogin = false;
        String order = "o'1\"\\\n\r\t\u0001\u2028";
        assertTrue(AppActivity.pay3rd("gold", order, "100 gold", 6));
        assertTrue(AppActivity.isLogin);
        assertEquals(Arrays.asList("__payCallback(0,'o\\'1\\\"\\\\\\n\\r\\t\\u0001\\u2028','')"), scripts());
        assertTrue(logs("AppUtils").contains("startPay gold " + order));
    }

    @Test
    public void payReportsFailedSignIn() {
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        AppActivity.isLogin = false;
        assertTrue(AppActivity.payDream("gold", "o2", "100 gold", 6));
        assertFalse(AppActivity.isLogin);
        assertEquals(Arrays.asList("__payCallback(0,'o2','登录失败')"), scripts());
    }

    @Test
    public void smsPayStartsNothing() {
        ShadowLog.clear();
        assertFalse(AppActivity.paySMS("gold", "o3", "100 gold", 6));
        assertTrue(logs("AppUtils").isEmpty());
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void adsAreCalledOnTheUiThread() throws Exception {
        ShadowLog.clear();
        boolean[] answers = new boolean[3];
        fromScriptThread(() -> {
            answers[0] = AppActivity.callAdmob();
            answers[1] = AppActivity.callFbAd();
            answers[2] = AppActivity.callInterstitial();
        });
        assertTrue(answers[0] && answers[1] && answers[2]);
        assertTrue(ShadowLog.getLogsForTag("AppUtils").isEmpty());
        assertEquals(Arrays.asList("startAdmob", "startFbAd", "startInterstitial"), logs("AppUtils"));
    }

    @Test
    public void rewardedVideoSucceedsWhenReadyAndFailsWhenNot() {
        ShadowLog.clear();
        assertTrue(AppActivity.callVideo());
        AppActivity.callVideo();
        assertEquals(Arrays.asList("Ad.successCallback();", "Ad.quitCallback();", "Ad.failCallback();"), scripts());
        assertEquals(Arrays.asList("startAdBuy loaded=true"), logs("AppUtils"));
    }

    @Test
    public void exitAsksAndCancelKeepsTheGame() {
        AppActivity.exitGame();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认退出吗？", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertSame(activity, AppActivity.activity);
    }

    @Test
    public void moreAppIsCalledOnTheUiThread() throws Exception {
        ShadowLog.clear();
        fromScriptThread(AppActivity::moreApp);
        assertTrue(ShadowLog.getLogsForTag("AppUtils").isEmpty());
        assertEquals(Arrays.asList("startMyMoreApp"), logs("AppUtils"));
    }
}
