/*
 * Every method takes the ad kind first; onNoAD adds the error as code and message joined by a bar,
 * such as "4001|no position id", before the name. The tests expect a preload to report
 * onAdLoadApi, onAdReady and onAdLoaded, and a show to report onAdShowApi with the showAd name,
 * then present, reward, completion and dismissal with the load-time name.
 */
package com.renvanex.ysdkad.ui;

/**
 * Implemented by the game and handed in through YSDKAdApi. adType names the ad kind, such as
 * "REWARDVIDEO"; methodName is the name the game passed when it asked for the ad.
 */
public interface YSDKAdCallBack {

    void onAdLoadApi(String adType, String methodName);

    void onAdLoading(String adType, String methodName);

    void onAdLoaded(String adType, String methodName);

    void onAdReady(String adType, String methodName);

    void onADPresent(String adType, String methodName);

    void onAdShowApi(String adType, String methodName);

    void onAdReward(String adType, String methodName);

    void onADClicked(String adType, String methodName);

    void onCompletedAd(String adType, String methodName);

    void onADDismissed(String adType, String methodName);

    void onAdShowCheckFail(String adType, String message);

    void onNoAD(String adType, String error, String methodName);
}
