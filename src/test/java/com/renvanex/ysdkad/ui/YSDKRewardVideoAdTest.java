/*
 * Checks, under Robolectric, the exact callback sequence that each reward-video path produces
 * against the stub ad, recording every call as one string in calls. Each test hands in a fresh
 * recording callback and a plain activity, and idle() runs the main looper, where load and show
 * results are posted. Tests that leave an ad loaded end with assertNewLoad, so the next test
 * starts with no cached ad.
 */
package com.renvanex.ysdkad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YSDKRewardVideoAdTest {

    /**
     * With both granted, the screen loads at once; denying one of them, as in the settings test,
     * opens app settings instead.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private final List<String> calls = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void handCallbackIn() {
        YSDKAdApi.setYSDKAdCallBack((YSDKAdCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{YSDKAdCallBack.class},
                (proxy, method, args) -> {
                    // The copy into String[] holds because every callback argument is a String;
                    // entries read like "onNoAD REWARDVIDEO 4001|no position id m1".
                    calls.add(method.getName() + " " + String.join(" ", Arrays.copyOf(args, args.length, String[].class)));
                    return null;
                }));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private YSDKRewardVideoAdActivity startScreen(String posId, String methodName) {
        YSDKRewardVideoAdActivity.start(app, "app1", posId, methodName);
        Intent intent = shadowOf(app).getNextStartedActivity();
        YSDKRewardVideoAdActivity screen =
                Robolectric.buildActivity(YSDKRewardVideoAdActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenLoadsAndShowsRewardVideo() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        YSDKRewardVideoAdActivity screen = startScreen("pos1", "m1");
        // Because the permissions were granted beforehand, no dialog is needed; the screen reports
        // only reward and completion, then finishes itself.
        assertEquals(List.of("onAdReward REWARDVIDEO m1", "onCompletedAd REWARDVIDEO m1"), calls);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void preloadThenShow() {
        YSDKRewardVideoAdView view = YSDKRewardVideoAdView.getInstance(activity, "pos1", "m2");
        idle();
        // A second getInstance before showing adds no onAdLoadApi to the expected list, so it
        // hands back the ad that is already loaded.
        YSDKRewardVideoAdView.getInstance(activity, "pos1", "m2");
        // The name given to showAd appears only on onAdShowApi; the later callbacks still carry m2
        // from getInstance.
        view.showAd("cb");
        idle();
        assertEquals(List.of("onAdLoadApi REWARDVIDEO m2", "onAdReady REWARDVIDEO m2",
                "onAdLoaded REWARDVIDEO m2", "onAdShowApi REWARDVIDEO cb", "onADPresent REWARDVIDEO m2",
                "onAdReward REWARDVIDEO m2", "onCompletedAd REWARDVIDEO m2",
                "onADDismissed REWARDVIDEO m2"), calls);
        assertNewLoad();
    }

    /** The next getInstance starts a new load; it is run to the end and closed for the next test. */
    private void assertNewLoad() {
        calls.clear();
        YSDKRewardVideoAdView view = YSDKRewardVideoAdView.getInstance(activity, "pos1", "next");
        // onAdLoadApi is expected before idling, so it is reported at once, while the load result
        // itself arrives only when the looper runs.
        assertEquals(List.of("onAdLoadApi REWARDVIDEO next"), calls);
        idle();
        view.close();
    }

    @Test
    public void deniedPermissionsOpenSettingsAndLoadNothing() {
        YSDKRewardVideoAdActivity screen = startScreen("pos1", "m1");
        assertEquals(1024, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Grant results of {denied, granted}: one denial is enough to open settings and finish
        // without loading.
        screen.onRequestPermissionsResult(1024, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lorvenix.zhanlangII.djddz", settings.getDataString());
        assertTrue(screen.isFinishing());
        idle();
        assertEquals(List.of(), calls);
    }

    @Test
    public void emptyPositionIdReportsNoAd() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        YSDKRewardVideoAdActivity screen = startScreen("", "m1");
        assertEquals(List.of("onNoAD REWARDVIDEO 4001|no position id m1"), calls);
        assertTrue(screen.isFinishing());

        calls.clear();
        // Unlike the screen, the view reports onAdLoadApi before the 4001 error arrives.
        YSDKRewardVideoAdView.getInstance(activity, "", "m4");
        idle();
        assertEquals(List.of("onAdLoadApi REWARDVIDEO m4", "onNoAD REWARDVIDEO 4001|no position id m4"), calls);
        assertNewLoad();
    }

    @Test
    public void showChecksFailAndReset() {
        // Showing before idling fails because the posted load has not run yet.
        assertShowFails(YSDKRewardVideoAdView.getInstance(activity, "pos1", "m3"), "early");

        YSDKRewardVideoAdView twice = YSDKRewardVideoAdView.getInstance(activity, "pos1", "m3");
        idle();
        twice.showAd("first");
        // A second show on the same instance fails the check, because that ad has already been
        // shown.
        assertShowFails(twice, "second");

        YSDKRewardVideoAdView stale = YSDKRewardVideoAdView.getInstance(activity, "pos1", "m3");
        idle();
        // Advancing exactly EXPIRE_MILLIS (1,800,000 ms) makes the elapsed time equal the limit,
        // and the stub's strict less-than already treats that as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoAD.EXPIRE_MILLIS));
        assertShowFails(stale, "late");
    }

    private void assertShowFails(YSDKRewardVideoAdView view, String callBackName) {
        calls.clear();
        view.showAd(callBackName);
        assertEquals(List.of("onAdShowCheckFail REWARDVIDEO " + callBackName), calls);
        // Every failed check is followed by assertNewLoad, so a failed show must leave getInstance
        // free to start a fresh load.
        assertNewLoad();
    }
}
