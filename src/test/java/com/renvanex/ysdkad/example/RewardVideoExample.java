/*
 * Runs both entry points once and prints each callback as it fires: first the full-screen activity
 * path, then preload-and-show on a plain activity. The main looper is idled after each step
 * because ad results are posted there rather than delivered inline.
 */
package com.renvanex.ysdkad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.renvanex.ysdkad.ui.YSDKAdApi;
import com.renvanex.ysdkad.ui.YSDKAdCallBack;
import com.renvanex.ysdkad.ui.YSDKRewardVideoAdActivity;
import com.renvanex.ysdkad.ui.YSDKRewardVideoAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Not a test: an example that does the game's and Android's part under Robolectric and prints
 * every callback. Run it with: mvn -q test -Dtest=RewardVideoExample -DpositionId=... -DmethodName=...
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    @Test
    public void run() {
        // Unset properties fall back to demo values, so a bare run still goes through the whole
        // flow.
        String appId = System.getProperty("appId", "demoApp");
        String positionId = System.getProperty("positionId", "demoPosition");
        String methodName = System.getProperty("methodName", "reward");
        // A dynamic proxy answers every YSDKAdCallBack method by printing its name and arguments;
        // returning null suits them because all of them are void.
        YSDKAdApi.setYSDKAdCallBack((YSDKAdCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{YSDKAdCallBack.class},
                (proxy, method, args) -> {
                    System.out.println(method.getName() + Arrays.toString(args));
                    return null;
                }));
        Application app = RuntimeEnvironment.getApplication();

        System.out.println("-- YSDKRewardVideoAdActivity.start");
        YSDKRewardVideoAdActivity.start(app, appId, positionId, methodName);
        // start hands its intent to the application's shadow, so the activity is built from
        // getNextStartedActivity only after start has run.
        YSDKRewardVideoAdActivity screen = Robolectric.buildActivity(
                YSDKRewardVideoAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The user taps allow on the permission dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission reads as allowed.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("-- YSDKRewardVideoAdView.getInstance, then showAd");
        // The screen has finished with its ad; the game preloads on its own activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKRewardVideoAdView view = YSDKRewardVideoAdView.getInstance(game, positionId, methodName);
        // Idling before showAd lets the posted load finish; the tests expect a show made before
        // that to fail its check.
        shadowOf(Looper.getMainLooper()).idle();
        view.showAd(methodName);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
