/*
 * Keeps one process-wide callback in a static field: each set replaces the previous one, and get
 * returns null until a set has happened.
 */
package com.renvanex.ysdkad.ui;

/**
 * Holds the callback that the game hands in; the ad classes report every outcome to it.
 */
public class YSDKAdApi {

    private static YSDKAdCallBack ysdkAdCallBack;

    public static void setYSDKAdCallBack(YSDKAdCallBack callBack) {
        ysdkAdCallBack = callBack;
    }

    public static YSDKAdCallBack getYSDKAdCallBack() {
        return ysdkAdCallBack;
    }
}
