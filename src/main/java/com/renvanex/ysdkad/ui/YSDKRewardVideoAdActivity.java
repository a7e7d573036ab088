/*
 * Runs one reward video in its own Activity. start() puts the app id, placement id and method name
 * into the Intent, and onCreate reads them back. On Android 6.0 and later, onCreate first checks
 * or requests storage and fine-location permissions; once they are granted, loadAd builds the
 * RewardVideoAD. The ad library then drives the rest through the listener callbacks: onADLoad
 * marks the ad as loaded, and onVideoCached calls showAd. Reward, completion, error and show-check
 * results go to the YSDKAdApi callback under "REWARDVIDEO". Every close, error or failed show
 * check finishes the Activity.
 */
package com.renvanex.ysdkad.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.renvanex.ymnsdk.util.Logger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YSDKRewardVideoAdActivity extends Activity implements RewardVideoADListener {


    private String myappid;
    private String positionid;
    /**
     * Passed back unchanged in the reward, completion and no-ad callbacks. onCreate overwrites it
     * with the Intent extra, which is null if start() was given null.
     */
    private String methodName = "";
    /**
     * Set only by onADLoad; showAd refuses to show while it is still false.
     */
    private boolean adLoaded;

    private RewardVideoAD rewardVideoAD;

    /**
     * 启动展示激励视频Activity
     */
    public static void start(Context context, String mAppId, String mPositionId, String method_name) {
        Intent intent = new Intent(context, YSDKRewardVideoAdActivity.class);
        intent.putExtra("appid", mAppId);
        intent.putExtra("positionid", mPositionId);
        intent.putExtra("methodName", method_name);
        // Required because context may be an Application or Service rather than an Activity, and
        // starting an Activity from such a context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myappid = getIntent().getStringExtra("appid");
        positionid = getIntent().getStringExtra("positionid");
        methodName = getIntent().getStringExtra("methodName");
        // Runtime permissions exist only from API 23. Below that level they are granted at
        // install, so the ad loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            loadAd();
        }
    }

    /**
     * Collects whichever of the two permissions are not yet granted. If none is missing, the ad
     * loads immediately; otherwise the missing ones are requested and loading waits for
     * onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }


        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadAd();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // This request code must match the 1024 tested in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false on the first DENIED entry, so an empty array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any other request code, or any single denial, opens this app's system settings page and
        // finishes the Activity without loading. No YSDKAdApi callback fires on that path.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            loadAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }


    private void loadAd() {
        // The Activity is both the context and the listener, so every ad callback below arrives
        // here.
        rewardVideoAD = new RewardVideoAD(this, positionid, this);
        rewardVideoAD.loadAD();
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     */
    @Override
    public void onADLoad() {
        // Only records the flag; showing waits until onVideoCached.
        adLoaded = true;
        Logger.e("onADLoad");
    }

    @Override
    public void onVideoCached() {
        Logger.e("onVideoCached");
        // The ad plays as soon as its video is cached, with no further call from the caller.
        showAd();
    }

    @Override
    public void onADShow() {
        Logger.e("onADShow");
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExpose() {
        Logger.e("onADExpose");
    }

    /**
     * 激励视频触发激励
     */
    @Override
    public void onReward(Map<String, Object> map) {
        Logger.e("onReward");
        // The reward is reported with the method name given to start().
        YSDKAdApi.getYSDKAdCallBack().onAdReward("REWARDVIDEO", methodName);
    }

    /**
     * 广告被点击
     */
    @Override
    public void onADClick() {
        Logger.e("onADClick");
    }

    /**
     * 视频素材播放完毕
     */
    @Override
    public void onVideoComplete() {
        Logger.e("onVideoComplete");
        YSDKAdApi.getYSDKAdCallBack().onCompletedAd("REWARDVIDEO", methodName);

    }

    @Override
    public void onADClose() {
        Logger.e("onADClose");
        // Closing the ad finishes this Activity as well.
        close();
    }

    @Override
    public void onError(AdError adError) {
        Logger.e("onError" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // The Activity finishes before onNoAD is reported. The reason is sent as code and message
        // joined by "|", for example code 42 with message "x" becomes "42|x".
        close();
        YSDKAdApi.getYSDKAdCallBack().onNoAD("REWARDVIDEO", adError.getErrorCode() + "|" + adError.getErrorMsg(), methodName);
    }

    /**
     * 展示激励视频广告
     * <p>
     * 激励视频广告只能展示一次
     */
    public void showAd() {
        // 调用 isValid 判断广告未过期且只展示一次的时候，才能调用 show 展示激励视频广告
        if (adLoaded) {
            // Three checks run in order: loaded, not yet shown, still valid. Each failure reports
            // onAdShowCheckFail with a reason text and finishes the Activity.
            if (!rewardVideoAD.hasShown()) {

                if (rewardVideoAD.isValid()) {

                    rewardVideoAD.showAD();
                } else {
                    YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", "isValid 失败");
                    close();
                    Logger.e("激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {

                YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", "此条广告已经展示过，请再次请求广告后进行广告展示！");
                close();
                Logger.e("此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {


            // Only this not-loaded branch also reports onNoAD with the method name.
            YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", "加载未成功");
            close();
            YSDKAdApi.getYSDKAdCallBack().onNoAD("REWARDVIDEO", "成功加载广告后再进行广告展示", methodName);
            Logger.e("成功加载广告后再进行广告展示！");
        }
    }

    private void close() {
        // Every exit path comes through here. It only finishes the Activity and leaves
        // rewardVideoAD as it is.
        finish();

    }
}
