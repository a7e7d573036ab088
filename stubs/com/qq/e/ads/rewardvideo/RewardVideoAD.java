/*
 * Stand-in for Tencent's ad SDK (com.qq.e), whose ad servers can't be reached here. It serves a
 * reward video for any non-empty position id, answering on the main looper as the SDK does: a
 * loaded ad stays valid for EXPIRE_MILLIS and plays through once when shown.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {

    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private long loadedAt = -1;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true);
    }

    /**
     * This stub ignores volumeOn, unlike the real SDK, where it chooses whether the video plays
     * with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onError(new AdError(4001, "no position id"));
                return;
            }
            loadedAt = SystemClock.elapsedRealtime();
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loadedAt >= 0 && SystemClock.elapsedRealtime() - loadedAt < EXPIRE_MILLIS;
    }

    public void showAD() {
        if (loadedAt < 0) {
            return;
        }
        shown = true;
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
