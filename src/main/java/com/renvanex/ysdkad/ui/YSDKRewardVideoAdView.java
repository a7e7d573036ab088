/*
 * Keeps one reward-video ad in a static singleton, so it can be preloaded against a caller's
 * Activity and shown later without a screen of its own. getInstance creates the instance, and the
 * constructor starts loading right away. Later calls while the instance exists start no new load;
 * they report onAdLoaded or onAdLoading, depending on whether the video has been cached. The
 * listener callbacks forward each stage to the YSDKAdApi callback under "REWARDVIDEO". close()
 * clears the static instance and flag, so the next getInstance loads a fresh ad.
 */
package com.renvanex.ysdkad.ui;

import android.app.Activity;

import com.renvanex.ymnsdk.util.Logger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

public class YSDKRewardVideoAdView implements RewardVideoADListener {


    private String positionid;
    /**
     * Non-null from construction until close().
     */
    private static YSDKRewardVideoAdView adView;
    private Activity activity;
    /**
     * Set only by the constructor, so a later getInstance with a different name leaves it
     * unchanged. onAdLoaded and onAdLoading use the new argument, but the listener callbacks keep
     * reporting the first name.
     */
    private static String methodName = "";
    private boolean adLoaded;

    private RewardVideoAD rewardVideoAD;
    /**
     * True once onVideoCached fires for the current instance; close() resets it.
     */
    private static boolean ysdkVideo_loadFlag = false;

    public static YSDKRewardVideoAdView getInstance(Activity activity, String mPositionId, String methodName) {

        if (adView == null) {
            adView = new YSDKRewardVideoAdView(activity, mPositionId, methodName);

        } else {
            if (ysdkVideo_loadFlag) {
                YSDKAdApi.getYSDKAdCallBack().onAdLoaded("REWARDVIDEO", methodName);

            } else {
                YSDKAdApi.getYSDKAdCallBack().onAdLoading("REWARDVIDEO", methodName);

            }
        }
        return adView;
    }


    private YSDKRewardVideoAdView(Activity activity, String mPositionId, String methodName) {
        this.activity = activity;
        this.positionid = mPositionId;
        YSDKRewardVideoAdView.methodName = methodName;
        loadAd();
    }


    private void loadAd() {
        rewardVideoAD = new RewardVideoAD(activity, positionid, this, true);
        rewardVideoAD.loadAD();
        // onAdLoadApi is reported right after the load request, before any load result arrives.
        YSDKAdApi.getYSDKAdCallBack().onAdLoadApi("REWARDVIDEO", methodName);
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
        Logger.e("onADLoad");
    }

    @Override
    public void onVideoCached() {
        Logger.e("onVideoCached");
        // From this point getInstance reports onAdLoaded instead of onAdLoading.
        ysdkVideo_loadFlag = true;
        YSDKAdApi.getYSDKAdCallBack().onAdReady("REWARDVIDEO", methodName);
    }

    @Override
    public void onADShow() {
        YSDKAdApi.getYSDKAdCallBack().onADPresent("REWARDVIDEO", methodName);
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
        YSDKAdApi.getYSDKAdCallBack().onAdReward("REWARDVIDEO", methodName);
    }

    /**
     * 广告被点击
     */
    @Override
    public void onADClick() {
        Logger.e("onADClick");
        YSDKAdApi.getYSDKAdCallBack().onADClicked("REWARDVIDEO", methodName);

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
        // Dismissal is reported before close() drops the singleton, so the next getInstance begins
        // a new load.
        YSDKAdApi.getYSDKAdCallBack().onADDismissed("REWARDVIDEO", methodName);
        close();
    }

    @Override
    public void onError(AdError adError) {
        Logger.e("onError" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // close() runs before onNoAD, so a getInstance call made inside that callback already
        // creates a new instance.
        close();
        YSDKAdApi.getYSDKAdCallBack().onNoAD("REWARDVIDEO", adError.getErrorCode() + "|" + adError.getErrorMsg(), methodName);
    }

    /**
     * 展示激励视频广告
     * <p>
     * 激励视频广告只能展示一次
     */
    public void showAd(String callBackName) {
        // 调用 isValid 判断广告未过期且只展示一次的时候，才能调用 show 展示激励视频广告

        if (adLoaded) {
            // A held reference can outlive close(), which nulls rewardVideoAD while adLoaded stays
            // true; this branch covers that case.
            if (rewardVideoAD != null) {

                if (!rewardVideoAD.hasShown()) {

                    if (rewardVideoAD.isValid()) {
                        rewardVideoAD.showAD();
                        // Failures here report callBackName rather than a reason text. Nothing is
                        // finished, because close() only resets the shared state.
                        YSDKAdApi.getYSDKAdCallBack().onAdShowApi("REWARDVIDEO", callBackName);
                    } else {
                        YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", callBackName);
                        close();
                        Logger.e("激励视频广告已过期，请再次请求广告后进行广告展示！");
                    }
                } else {
                    YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", callBackName);

                    close();
                    Logger.e("此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
            } else {
                YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", callBackName);
                close();
                Logger.e("成功加载广告后再进行广告展示！");
            }
        } else {


            YSDKAdApi.getYSDKAdCallBack().onAdShowCheckFail("REWARDVIDEO", callBackName);
            close();
            Logger.e("成功加载广告后再进行广告展示！");
        }
    }

    /**
     * Resets the static load flag and singleton and drops the ad object, but leaves this
     * instance's adLoaded unchanged.
     */
    public void close() {
        ysdkVideo_loadFlag = false;
        adView = null;
        rewardVideoAD = null;
    }
}
